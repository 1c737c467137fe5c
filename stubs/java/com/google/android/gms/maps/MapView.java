// Stand-in: the view of the maps stand-in; not the real Maps SDK. It draws no tiles: its first child
// holds the map surface (taps and drags), the info-window layer and the controls layer with the
// my-location button, and its GoogleMap keeps the camera and markers. getMapAsync answers once
// onCreate has been called, on the main thread.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.camera";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap map;
    private final FrameLayout infoWindowLayer;
    private final ImageView myLocationButton;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean created;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(this);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout container = new FrameLayout(context);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        surface.setOnTouchListener(new SurfaceTouch(ViewConfiguration.get(context).getScaledTouchSlop(), 24 * density));
        infoWindowLayer = new FrameLayout(context);
        RelativeLayout controls = new RelativeLayout(context);
        myLocationButton = new ImageView(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setContentDescription("My Location");
        myLocationButton.setVisibility(GONE);
        myLocationButton.setOnClickListener(v -> map.myLocationButtonClicked(deviceLocation()));
        int size = Math.round(40 * density);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(size, size);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        controls.addView(myLocationButton, buttonParams);

        container.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(infoWindowLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            handler.post(() -> callback.onMapReady(map));
        } else {
            pending.add(callback);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getDoubleArray(STATE_KEY) != null) {
            double[] camera = savedInstanceState.getDoubleArray(STATE_KEY);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
        created = true;
        for (OnMapReadyCallback callback : pending) {
            getMapAsync(callback);
        }
        pending.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(STATE_KEY, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    /**
     * onStart, onResume, onPause, onStop and onLowMemory have empty bodies in this stub, unlike
     * the real MapView, whose map depends on each of these lifecycle calls being forwarded to it.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        pending.clear();
        handler.removeCallbacksAndMessages(null);
    }

    // used by GoogleMap

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : Math.round(360 * getResources().getDisplayMetrics().density);
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : Math.round(640 * getResources().getDisplayMetrics().density);
    }

    void showMyLocationButton(boolean show) {
        myLocationButton.setVisibility(show ? VISIBLE : GONE);
    }

    /** The default frame around an adapter's contents: a white box. */
    View frameInfoContents(View contents) {
        if (contents.getParent() instanceof FrameLayout) {
            ((FrameLayout) contents.getParent()).removeView(contents);
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(contents);
        return frame;
    }

    View defaultInfoWindow(String title, String snippet) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        box.addView(titleView);
        if (snippet != null) {
            TextView snippetView = new TextView(getContext());
            snippetView.setText(snippet);
            box.addView(snippetView);
        }
        return frameInfoContents(box);
    }

    void setInfoWindow(View window) {
        infoWindowLayer.removeAllViews();
        infoWindow = window;
        if (window != null) {
            infoWindowLayer.addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layoutInfoWindow();
        }
    }

    /** Keeps the info window above its marker. */
    void layoutInfoWindow() {
        Marker marker = map.getInfoWindowMarker();
        if (infoWindow == null || marker == null) {
            return;
        }
        Point at = map.getProjection().toScreenLocation(marker.getPosition());
        infoWindow.setX(at.x - infoWindow.getWidth() / 2f);
        infoWindow.setY(at.y - infoWindow.getHeight() - 40 * getResources().getDisplayMetrics().density);
    }

    /** The device's last known position from the platform's location service, if any. */
    private LatLng deviceLocation() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best != null ? new LatLng(best.getLatitude(), best.getLongitude()) : null;
    }

    /** A short touch is a tap; a longer move drags the camera, which settles on release. */
    private final class SurfaceTouch implements OnTouchListener {
        private final int slop;
        private final float reach;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        SurfaceTouch(int slop, float reach) {
            this.slop = slop;
            this.reach = reach;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                        dragging = true;
                    }
                    if (dragging) {
                        map.pan(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.cameraIdle();
                    } else {
                        map.tap(new Point(Math.round(event.getX()), Math.round(event.getY())), reach);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
