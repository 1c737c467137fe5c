/*
 * Arrow image button that reads an elevated flag and an elevation size from XML and raises itself
 * after inflation when the flag is set. On setEnabled it swaps between a white and a light gray
 * arrow drawable.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;



import wc.SonicButtonChangeListener;

/**
 * Simple image based button with arrow.
 */
public class SonicImageButton extends AppCompatImageButton {
  private boolean elevated;
  private int elevation;

  public SonicImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  /**
   * Index 1 of the styleable is the elevated flag and index 0 the elevation in pixels; both
   * default to false and 0.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SonicImageButton, 0, 0);
      elevated = typedArray.getBoolean(1, false);
      elevation = typedArray.getDimensionPixelSize(0, 0);
      typedArray.recycle();
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (elevated) {
      setElevation(elevation);
      setTranslationZ(elevation);
    }
  }

  /**
   * Disabling drops elevation and translationZ to 0, but enabling does not raise them again, so
   * the button stays flat after being re-enabled. The drawable is replaced on every call,
   * overriding any image set in XML.
   */
  @Override
  public void setEnabled(boolean val) {
    super.setEnabled(val);
    setImageDrawable(ContextCompat.getDrawable(getContext(), val ? R.drawable.ic_arrow_right_white : R.drawable.ic_arrow_right_gray_light));
    if (!val) {
      setElevation(0f);
      setTranslationZ(0f);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  public void setOnSonicButtonChangeListener(SonicButtonChangeListener listener) {
  }
}
