/*
 * Shows the details of one store passed in the launching Intent, with a map pin, opening hours,
 * phone, directions, a favorite toggle and a start-order button. The injected presenter receives
 * the store, the device location and the user's actions, and it drives the screen through the
 * StoreLocationView show/open callbacks. The MapView is loaded asynchronously and receives each
 * activity lifecycle call. onMapReady keeps the GoogleMap, and showLocation only draws once that
 * map exists. The screen is opened for result with request code 2, and on Back it returns the
 * store and the current favorite flag in the same extra keys it was started with.
 */
package com.syrafen.privaria.ui.screen.storelocationdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import location.LocationProvider;
import b9.MapReadyRegistrar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.widget.SonicButtonView;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOperation;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import session.SessionProvider;

import base.BaseActivity;

import oc.HoursAdapter;
import oc.StoreLocationPresenter;
import oc.StoreLocationView;

import zc.ActivityUtils;
import zc.LocationPermissionHelper;
import com.syrafen.privaria.util.Logger;
import util.PhoneFeatureChecker;

public class StoreLocationDetailActivity extends BaseActivity implements
        OnMapReadyCallback,
        StoreLocationView {
    @Inject StoreLocationPresenter presenter;
    @Inject LocationProvider locationProvider;
    @Inject MapReadyRegistrar mapReadyListener;
    @Inject SplitTreatmentManager splitConfig;
    /**
     * featureFlags is read only in checkLocationPermission, where a false isEnabled() hides the
     * toolbar action button.
     */
    @Inject SessionProvider featureFlags;

    /**
     * Request code for the CALL_PHONE permission; callPhone requests with the same value 0, and
     * onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_Request_CALL_PHONE = 0;

    private MapView mapView;
    private TextView addressText;
    private TextView cityText;
    private TextView distanceText;
    private TextView phoneText;
    private TextView descriptionText;
    private TextView acceptText;
    private TextView closedText;
    private View callContainer;
    private SonicButtonView startOrderButton;
    private RecyclerView hoursRecycler;
    private HoursAdapter hoursAdapter;
    /**
     * Starts from EXTRA_FAVORITE, is flipped by toggleFavorite and is sent back to the caller by
     * returnResult.
     */
    private boolean favorite;
    private Store store;
    private GoogleMap googleMap;
    /**
     * The last number passed to callPhone, kept so the call can be placed once the permission
     * result arrives.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate so the presenter and providers exist before
        // anything below uses them.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_location_detail);

        // Same transition type that start() applies on entry, so the exit animation matches the
        // way the screen opened.
        transitionType = "PUSH";

        toolbar.setTitleSize(18);

        // The location arrives asynchronously, and a failure is passed on as null, so the
        // presenter has to accept a missing location.
        locationProvider.requestLocation(new LocationProvider.Callback() {
            @Override
            public void onLocation(Location location) {
                presenter.onLocation(location);
            }

            @Override
            public void onError(Exception e) {
                presenter.onLocation(null);
            }
        });

        // getExtras() is assumed non-null; start() always sets both keys, and the favorite flag
        // falls back to false when it is absent.
        store = getIntent().getExtras().getParcelable("EXTRA_STORE");
        favorite = getIntent().getExtras().getBoolean("EXTRA_FAVORITE", false);

        presenter.attach(this);

        addressText = findViewById(R.id.store_location_detail_text_address);
        descriptionText = findViewById(R.id.storeLocationDescription);
        cityText = findViewById(R.id.store_location_detail_text_city);
        distanceText = findViewById(R.id.store_location_detail_text_distance);
        phoneText = findViewById(R.id.store_location_detail_text_phone_number);
        acceptText = findViewById(R.id.store_location_detail_text_accept);
        closedText = findViewById(R.id.store_location_detail_text_temp_closed);
        startOrderButton = findViewById(R.id.store_location_detail_start_order_button);
        startOrderButton.setEnabled(true);
        startOrderButton.setOnClickListener(this::onStartOrderClicked);
        callContainer = findViewById(R.id.store_location_detail_call_container);
        findViewById(R.id.store_location_detail_direction_container)
                .setOnClickListener(this::onDirectionsClicked);

        mapView = findViewById(R.id.store_location_detail_map);

        // MapView needs every activity lifecycle call forwarded to it. onStart, onStop, onPause,
        // onResume, onDestroy, onLowMemory and onSaveInstanceState below do the same.
        mapView.onCreate(savedInstanceState);
        // onMapReady fires later; until then googleMap stays null and showLocation draws nothing.
        mapView.getMapAsync(this);

        hoursRecycler = findViewById(R.id.store_location_detail_recycler_hours);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        hoursRecycler.setLayoutManager(layoutManager);
        // The hours list does not take part in nested scrolling of its own.
        hoursRecycler.setNestedScrollingEnabled(false);
        hoursAdapter = new HoursAdapter();
        hoursRecycler.setAdapter(hoursAdapter);

        // The selected icon is set only for favorites, but the click listener is set either way so
        // the user can toggle in both states.
        if (favorite) {
            toolbar.setActionButton(R.drawable.ic_favorite_selected_white);
        }
        toolbar.setOnActionButtonClickListener(this::toggleFavorite);

        // Runs last, after every view and the adapter exist, because the presenter answers with
        // show* calls that touch them.
        presenter.loadStore(store);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();

        // mapView is null-checked here and in the other forwarding methods in case the view was
        // never assigned.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Logger.debug(TAG, "google map on ready");

        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Only the night bits of uiMode are kept; a value that is neither YES nor NO leaves the
        // map's default style.
        int nightModeFlags = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night_json));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_json));
                break;
        }

        // googleMap is assigned before the presenter is told, so a showLocation call it makes in
        // response can place the marker.
        presenter.onMapReady();
    }

    @Override protected void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, callPhone runs again with the stored number; it now passes the permission
        // check and places the call.
        if (requestCode == PERMISSION_Request_CALL_PHONE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && !phoneNumber.isEmpty()) {
                Logger.debug(TAG, "permission accepted to allow to make a phone call");
                callPhone(phoneNumber);
            }

        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override public void callPhone(String number) {

        // Stored before any check so a permission request can retry with the same number.
        phoneNumber = number;

        // Check availability of Phone Feature.
        if (!PhoneFeatureChecker.hasFeature(this, PackageManager.FEATURE_TELEPHONY)) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // This branch does not dial; the result comes back in onRequestPermissionsResult,
            // which calls this method again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
        } else {

            // The number is trimmed into a tel: URI; ACTION_CALL starts the call directly, which
            // is why CALL_PHONE must already be granted.
            String uri = "tel:" + number.trim();
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    @Override public void checkLocationPermission() {
        if (!featureFlags.isEnabled()) {
            toolbar.hideActionButton();
        }
    }


    @Override public void showAccept(String accept) {
        acceptText.setText(accept);
    }

    @Override public void showAddress(String address) {
        addressText.setText(address);
    }

    @Override public void showCity(String city) {
        cityText.setText(city);
    }

    @Override public void showDescription(String description) {
        // A null description hides the field, and any other value, including an empty string,
        // shows it.
        if (description != null) {
            descriptionText.setText(description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    @Override public void showDistance(String distance) {
        distanceText.setText(distance);
    }

    @Override
    public void showHours(Map<String, List<StoreOperation>> data) {
        // The adapter is cleared, refilled and then redrawn in full.
        hoursAdapter.clear();
        hoursAdapter.setData(data);
        hoursAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideHours(){
        // The hours list is replaced by the temporarily-closed text.
        hoursRecycler.setVisibility(View.GONE);
        closedText.setVisibility(View.VISIBLE);
    }

    @Override public void showTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override public void showPhone(String phoneNumber) {
        callContainer.setVisibility(View.VISIBLE);
        phoneText.setText(phoneNumber);

        // The call row is shown on every device, but it is clickable only where telephony exists.
        if (PhoneFeatureChecker.hasFeature(this, PackageManager.FEATURE_TELEPHONY)) {
            callContainer.setOnClickListener(this::onCallClicked);
        }
    }

    /**
     * Does nothing before the map is ready; each call while the map is ready moves the camera and
     * adds another marker.
     */
    @Override public void showLocation(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);

        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_store_location_marker)));
        }
    }

    @Override public void openDirections(String location) {
        ActivityUtils.openExternal(this, location);
    }

    @Override public void openDashboard() {
        DashboardActivity.start(this, false, true, null);
    }

    @Override public void onToolbarBackPressed() {
        // The result is set before super handles Back, so the caller receives the store and the
        // current favorite flag.
        returnResult();
        super.onToolbarBackPressed();
    }

    @Override public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    private void onCallClicked(View ignore) {
        presenter.onCallRequested();
    }

    private void onDirectionsClicked(View ignore) {
        presenter.requestDirections();
    }

    private void onStartOrderClicked(View ignore) {
        presenter.startOrder(this.store);
    }

    @Override
    public void onMapReadyStyle(){
        // The start-order button becomes visible only when location permission is granted and the
        // registrar reports ready; cancel and failure keep the default behaviour.
        if(LocationPermissionHelper.INSTANCE.isGranted(this.getApplicationContext())) {
            mapReadyListener.register(new MapReadyRegistrar.Callback() {
                @Override
                public void onReady() {
                    startOrderButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCancel() {
                    MapReadyRegistrar.Callback.super.onCancel();
                }

                @Override
                public void onFailure() {
                    MapReadyRegistrar.Callback.super.onFailure();
                }
            });
        }
    }


    private void returnResult() {
        Intent data = new Intent();

        // The cast selects the Parcelable putExtra overload, matching getParcelable in onCreate.
        data.putExtra("EXTRA_STORE", (Parcelable) this.store);
        data.putExtra("EXTRA_FAVORITE", favorite);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * The presenter change, the icon swap and the flag flip happen together, so the flag returned
     * by returnResult matches the last action.
     */
    private void toggleFavorite(View ignore) {
        if (favorite) {
            presenter.removeFavorite(this.store.getNumber());
            toolbar.setActionButton(R.drawable.ic_favorite_unselected_white);
            favorite = false;
        } else {
            presenter.addFavorite(this.store.getNumber());
            toolbar.setActionButton(R.drawable.ic_favorite_selected_white);
            favorite = true;
        }
    }

    /**
     * Opens this screen for result with request code 2, which the calling activity can use to pick
     * up the extras set by returnResult.
     */
    public static void start(Activity activity, Store store, boolean isFavorite) {
        Intent intent = new Intent(activity, StoreLocationDetailActivity.class);
        intent.putExtra("EXTRA_STORE", (Parcelable) store);
        intent.putExtra("EXTRA_FAVORITE", isFavorite);
        activity.startActivityForResult(intent, 2);
        applyTransition(activity, "PUSH");
    }
}
