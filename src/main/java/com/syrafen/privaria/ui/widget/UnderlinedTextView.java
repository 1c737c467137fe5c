/*
 * Text view that underlines its text by adding the underline flag to its paint at construction.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderlinedTextView extends AppCompatTextView {

  public UnderlinedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    applyUnderline();
  }

  private void applyUnderline() {
    // The bitwise OR keeps any paint flags already set, such as anti-aliasing.
    setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }
}
