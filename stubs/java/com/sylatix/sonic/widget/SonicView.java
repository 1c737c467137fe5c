// Stand-in: the brand sound-and-animation SDK's view (the SDK is not available here); not the real
// SDK. It draws nothing.
package com.sylatix.sonic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SonicView extends View {
  public SonicView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
