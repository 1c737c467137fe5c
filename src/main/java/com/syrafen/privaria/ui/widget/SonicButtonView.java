/*
 * Button that gains a configurable elevation and matching translationZ while enabled and lies flat
 * while disabled. It reads the elevated flag and the elevation size from its XML attributes and
 * reapplies them after inflation and on each setEnabled call.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.syrafen.privaria.R;

import wc.SonicButtonChangeListener;

public class SonicButtonView extends AppCompatButton {
  private boolean elevated;
  private int elevation;

  /**
   * Mirrors the last value passed to setEnabled; it starts false, so onFinishInflate lays the
   * button flat unless setEnabled(true) ran earlier.
   */
  private boolean enabled;

  public SonicButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // Index 1 of the styleable holds the elevated flag and index 0 the elevation in pixels;
      // without attributes both stay false and 0.
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SonicButtonView, 0, 0);
      elevated = typedArray.getBoolean(1, false);
      elevation = typedArray.getDimensionPixelSize(0, 0);
      typedArray.recycle();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (!enabled) {
      setElevation(0f);
      setTranslationZ(0f);
    } else if (elevated) {
      setElevation(elevation);
      setTranslationZ(elevation);
    }
  }

  /**
   * Same rule as onFinishInflate: disabled forces 0, and enabled restores the stored elevation
   * only when elevated is set.
   */
  @Override
  public void setEnabled(boolean val) {
    super.setEnabled(val);
    this.enabled = val;
    if (!enabled) {
      setElevation(0f);
      setTranslationZ(0f);
    } else if (elevated) {
      setElevation(elevation);
      setTranslationZ(elevation);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  public void setOnSonicButtonChangeListener(SonicButtonChangeListener listener) {
  }
}
