/*
 * Map view that tells a listener about every touch event before passing it on unchanged to the
 * normal map handling.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class TouchInterceptingMapView extends MapView {
  public interface TouchInterceptListener {
    void onTouchIntercepted();
  }

  private TouchInterceptListener listener;

  /**
   * Fires for each dispatched event, down, move and up alike, so a single drag calls the listener
   * many times. The return value comes from the map, so no touch is consumed here.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (listener != null){
      listener.onTouchIntercepted();
    }
    return super.dispatchTouchEvent(ev);
  }

  public TouchInterceptingMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnTouchInterceptListener(TouchInterceptListener listener) {
    this.listener = listener;
  }
}
