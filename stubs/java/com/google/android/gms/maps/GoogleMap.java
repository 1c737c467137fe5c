// Stand-in: Google Maps SDK's GoogleMap (play-services-maps is not served here); not the real SDK.
// It keeps the camera target, markers, style and settings, and has its MapView redraw on change;
// no tiles are fetched.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private MapStyleOptions style;
    private OnMapClickListener clickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** True when the style was taken. */
    public boolean setMapStyle(MapStyleOptions options) {
        style = options;
        mapView.invalidate();
        return options != null;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    LatLng getCameraTarget() {
        return cameraTarget;
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
