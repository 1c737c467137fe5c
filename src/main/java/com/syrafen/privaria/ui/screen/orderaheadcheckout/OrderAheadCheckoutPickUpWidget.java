/*
 * A LinearLayout that inflates a pick-up location view with a store address widget and a map, and
 * centers that map on the store with a marker icon. The map loads asynchronously, so setStore may
 * run before or after onMapReady. Each of the two checks whether the other has already run, and
 * showLocation draws only once both a map and a store exist. The map style follows the device's
 * current night-mode flag, and gestures and the map toolbar are switched off so the map works as a
 * static preview.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.SonicStoreAddressWidget;
import com.privaria.bff.mobile.client.model.Store;

public class OrderAheadCheckoutPickUpWidget extends LinearLayout implements OnMapReadyCallback {

    private SonicStoreAddressWidget storeAddressWidget;
    private MapView mapView;
    /**
     * Null until onMapReady runs; until then showLocation does nothing.
     */
    private GoogleMap googleMap;
    /**
     * Kept so that onMapReady can place the marker when setStore ran before the map finished
     * loading.
     */
    private Store store;

    public OrderAheadCheckoutPickUpWidget(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderAheadCheckoutPickUpWidget(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_order_ahead_checkout_pick_up_location, this);
        this.storeAddressWidget = (SonicStoreAddressWidget) findViewById(R.id.mobile_pay_order_preview_sonic_store_address_widget);
        this.mapView = (MapView) findViewById(R.id.order_ahead_checkout_pick_up_map);
        mapView.setOnClickListener(null);
        // MapView expects its lifecycle calls to be forwarded; onCreate is given no saved state
        // here before the map is requested.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        mapView.setClickable(false);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Masking uiMode keeps just the night bits; for an undefined night mode neither case
        // matches and the map keeps its default style.
        final int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style_night_json));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style_json));
                break;
        }
        // Covers the case where setStore was called before the map became ready.
        if (store != null) {
            showLocation(store.getLatitude(), store.getLongitude());
        }
    }

    public void setStore(final Store store) {
        this.store = store;
        this.storeAddressWidget.setCurrentStore(store);
        // If the map is not ready yet, the marker is placed later by onMapReady using the stored
        // store; once the map is ready a null store fails on getLatitude.
        if (googleMap != null) {
            showLocation(store.getLatitude(), store.getLongitude());
        }
    }

    public void showLocation(final double latitude, final double longitude) {
        final LatLng latLng = new LatLng(latitude, longitude);
        if (googleMap != null) {
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLng(latLng)
            );
            // Toolbar and gestures are disabled each time a location is shown, so the map cannot
            // be panned or zoomed.
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            // Markers are added rather than replaced, so earlier markers stay on the map.
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_store_location_marker))
            );
            googleMap.setOnMapClickListener(null);
        }
    }
}
