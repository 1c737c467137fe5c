// Stand-in: Google Maps SDK's MapView (play-services-maps is not served here); not the real SDK.
// It draws a plain background and each marker's drawable where it lies relative to the camera
// target (about a street block per 100 pixels), and hands out its GoogleMap asynchronously on the
// main thread as the real view does.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private static final double DEGREES_PER_PIXEL = 0.00001;

    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 236, 230));
        if (map == null) {
            return;
        }
        LatLng target = map.getCameraTarget();
        for (Marker marker : map.getMarkers()) {
            if (marker.getIcon() == null || marker.getPosition() == null) {
                continue;
            }
            Drawable icon = ContextCompat.getDrawable(getContext(), marker.getIcon().getResourceId());
            if (icon == null) {
                continue;
            }
            int x = getWidth() / 2 + (int) ((marker.getPosition().longitude - target.longitude) / DEGREES_PER_PIXEL);
            int y = getHeight() / 2 - (int) ((marker.getPosition().latitude - target.latitude) / DEGREES_PER_PIXEL);
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
            icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            icon.draw(canvas);
        }
    }
}
