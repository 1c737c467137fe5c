/*
 * Single-line tooltip that inflates its layout and shows text taken from the XML attribute at
 * index 0 or from setText.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;


public class TooltipWidget extends LinearLayout {
  private String text;
  private TextView textView;

  public TooltipWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Attributes are read before the view lookup, but the text is applied only after textView is
   * found.
   */
  private void init(Context context, AttributeSet attrs) {
    inflate(context, R.layout.widget_tooltip, this);

    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TooltipWidget, 0, 0);
      // Null when the attribute is absent; TextView shows null text as empty.
      text = typedArray.getString(0);
      typedArray.recycle();
    }

    textView = findViewById(R.id.tooltip_text);
    textView.setText(text);
  }

  public void setText(String text) {
    this.text = text;
    textView.setText(text);
  }
}
