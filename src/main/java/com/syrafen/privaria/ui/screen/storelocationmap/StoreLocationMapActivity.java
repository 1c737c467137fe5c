/*
 * Shows stores on a clustered map with a bottom-sheet list beneath it, acting as the view for a
 * presenter. onCreate injects dependencies, binds the subscription, attaches the view, builds the
 * list and sheet, requests the map asynchronously and starts the presenter last. onMapReady styles
 * the map, moves the location button, wires the cluster manager and only then reports the map
 * ready. The presenter drives the screen through the view methods, and those touching the map
 * first check map or clusterManager. Tapping a marker records selectedStore, which the info window
 * displays and its click forwards to the presenter.
 */
package com.syrafen.privaria.ui.screen.storelocationmap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.storelocationdetail.StoreLocationDetailActivity;
import com.syrafen.privaria.ui.screen.storelocationsearch.StoreLocationSearchActivity;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;

import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import clustering.StoreClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import decoration.DividerItemDecoration;
import geo.SphericalMath;
import rendering.StoreClusterRenderer;
import session.SessionProvider;
import storemap.StoreListAdapter;
import storemap.StoreLocationMapPresenter;
import storemap.StoreLocationMapView;
import subscription.Subscriptions.MapSubscription;
import util.LocationPermissionHelper;
import com.syrafen.privaria.util.Logger;
import util.StoreAddressFormatter;

public final class StoreLocationMapActivity extends BaseActivity implements StoreLocationMapView, OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener {

    @Inject
    StoreLocationMapPresenter presenter;
    @Inject
    SessionProvider storeSource;
    @Inject
    MapSubscription mapSubscription;
    private GoogleMap map;
    private ClusterManager<StoreClusterItem> clusterManager;
    private Space searchAreaSpace;
    private ImageView searchImage;
    /**
     * Set by onClusterItemClick; stays null until a store marker is tapped, and onStoreMarkerClick
     * forwards it only when non-null.
     */
    private Store selectedStore;
    private RecyclerView storeList;
    /**
     * Inflates one view at construction and reuses it for every marker, filling it from
     * selectedStore rather than from the marker passed in.
     */
    public class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        final TextView subtitleView;
        final TextView titleView;
        private final View infoView;

        public StoreInfoWindowAdapter(Context context) {
            infoView = View.inflate(context, R.layout.info_window_store, null);
            titleView = (TextView) infoView.findViewById(R.id.store_info_window_text_title);
            subtitleView = (TextView) infoView.findViewById(R.id.store_info_window_text_subtitle);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Because onClusterItemClick returns false, the default click handling that opens this
            // window runs after selectedStore has been set, so the text matches the tapped store.
            titleView.setText(getSelectedStore().getStreetAddress());
            subtitleView.setText(StoreAddressFormatter.format(StoreLocationMapActivity.this, getSelectedStore()));
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map draw its default frame and ask getInfoContents for the
            // inner view.
            return null;
        }
    }

    /**
     * Attached to storeList in onCreate and null before that, so every method using it must run
     * after onCreate.
     */
    private BottomSheetBehavior<RecyclerView> bottomSheet = null;
    private Button listButton;
    private StoreListAdapter storeAdapter;
    /**
     * Every state change, whether collapsed, expanded or hidden, forces the list to re-measure via
     * refreshList; slide progress is ignored.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            refreshList();
        }
    };

    /**
     * The subscription is bound to this view before the presenter receives it; onCreate runs this
     * before attachView and start, and onDestroy destroys the same subscription.
     */
    private void initPresenter() {
        mapSubscription.bind(this);
        presenter.attachSubscription(mapSubscription);
    }

    /**
     * Info-window click handler; the store comes from selectedStore, not from the marker argument.
     */
    private void onStoreMarkerClick(Marker marker) {
        if (selectedStore != null) {
            presenter.onStoreSelected(selectedStore);
        }
    }

    /**
     * Clears and refills the adapter with both lists, redraws it in full, reveals the list button
     * and recomputes the sheet's peek height for the new count, collapsing it into view.
     */
    private void updateStoreList(List<Store> stores, List<Store> favorites) {

        storeAdapter.clearItems();

        storeAdapter.setStores(stores, favorites);
        storeAdapter.notifyDataSetChanged();

        showListButton();

        sizeBottomSheet(stores);
    }

    /**
     * Walks the map fragment's view tree by child index (first child, its third child, that
     * child's first child) to reach the view used as the my-location button, then anchors it
     * bottom-left with the small horizontal margin on the left and the map's bottom margin minus
     * 10 px below.
     */
    private void adjustMyLocationButton() {
        SupportMapFragment mapFragment = getMapFragment();

        if (mapFragment != null) {
            ViewGroup mapFragWrapper = (ViewGroup) mapFragment.getView();
            ViewGroup rlBtnWrapper = (ViewGroup) mapFragWrapper.getChildAt(0);
            ViewGroup rlBtnWrapper2 = (ViewGroup) rlBtnWrapper.getChildAt(2);
            View googleMyLocBtn = rlBtnWrapper2.getChildAt(0);

            // Keeps the button's existing width and height so only its position changes.
            int width = googleMyLocBtn.getLayoutParams().width;
            int height = googleMyLocBtn.getLayoutParams().height;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.setMargins((int) getResources()
                              .getDimension(R.dimen.activity_horizontal_margin_small),
                              0, 0,
                              (int) (getResources().getDimension(R.dimen.store_location_map_margin_bottom) - 10));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            googleMyLocBtn.setLayoutParams(params);
        }
    }

    /**
     * Builds the cluster manager and renderer from this.map, so onMapReady must store the map
     * before calling this. Camera-idle and marker-click events go to the cluster manager, which
     * re-clusters when the camera stops and routes clicks to its own listeners.
     */
    private void setupMap(GoogleMap map) {
        clusterManager = new ClusterManager<>(this, this.map);
        map.setOnCameraIdleListener(clusterManager);
        map.setOnMarkerClickListener(clusterManager);
        map.getUiSettings().setMapToolbarEnabled(false);

        enableMyLocation();

        // The marker manager hands info-window requests to each collection's adapter, so the store
        // adapter set on the marker collection below handles single store markers.
        map.setInfoWindowAdapter(clusterManager.getMarkerManager());
        clusterManager.setRenderer(new StoreClusterRenderer(getApp().getApplicationContext(), this.map, clusterManager));

        // Custom info window showing the selected store
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new StoreInfoWindowAdapter(this));
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(this::onStoreMarkerClick);

        // When a cluster item is clicked, remember its store so the marker listeners have access
        clusterManager.setOnClusterItemClickListener(this::onClusterItemClick);
    }

    /**
     * Peek height shows at most three rows, each counted as a row plus a 1 dp divider. Example: 72
     * px rows and a 3 px divider give 2 stores 150 px and 10 stores a capped 225 px; an empty list
     * gives 0. The sheet is then collapsed to that height.
     */
    private void sizeBottomSheet(List<Store> stores) {
        float rowHeight = getResources().getDimension(R.dimen.store_location_map_list_cell_height);
        float dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        float totalHeight = 0;

        if (stores.size() <= 3) {
            totalHeight = stores.size() * rowHeight;
            totalHeight += stores.size() * dividerHeight;
        } else {
            totalHeight = rowHeight * 3;
            totalHeight += dividerHeight * 3;
        }

        bottomSheet.setPeekHeight((int) totalHeight);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Applies the "MODAL" transition, the same type onCreate assigns to transitionType.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StoreLocationMapActivity.class);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void moveCamera(double lat, double lng, int zoom) {
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        }
    }

    /**
     * requestLayout then invalidate so the list re-measures and redraws after the sheet changes
     * state.
     */
    public void refreshList() {
        storeList.requestLayout();
        storeList.invalidate();
    }

    @Override
    public void clearMarkers() {
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
    }

    /**
     * Adds one cluster item per store and calls cluster() once after all additions, so the map
     * re-renders a single time. Markers are skipped for an empty list or before the map is ready,
     * but the list is updated either way; removing old markers is left to clearMarkers.
     */
    @Override
    public void showStores(List<Store> stores, List<Store> favorites) {
        if (clusterManager != null && stores != null && !stores.isEmpty()) {
            for (int i = 0; i < stores.size(); i++) {
                StoreClusterItem mapItem = new StoreClusterItem(stores.get(i));
                clusterManager.addItem(mapItem);
            }

            clusterManager.cluster();
        }

        updateStoreList(stores, favorites);
    }

    /**
     * Does nothing until the map exists and location permission is granted; then it turns on the
     * my-location layer, routes its button to this activity and shows the search-area space.
     * setupMap calls it once, and as a view method it can run again later.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void enableMyLocation() {
        if (map != null) {

            if (LocationPermissionHelper.INSTANCE.isGranted(getApplicationContext())) {
                map.setMyLocationEnabled(true);
                map.setOnMyLocationButtonClickListener(this);
                searchAreaSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public LatLng getMapCenter() {
        return map != null ? map.getCameraPosition().target : null;
    }

    /**
     * Code 10 is the one openStoreSearch passes, and its result carries the picked LatLng. Code 2
     * returns a store and a favorite flag, which update the adapter's favorites in place without
     * reloading stores.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    LatLng latLng = (LatLng) data.getExtras().get("EXTRA_LAT_LNG");
                    presenter.onSearchLocationResult(latLng);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    Store store = (Store) data.getExtras().get("EXTRA_STORE");
                    boolean favorite = (boolean) data.getExtras().get("EXTRA_FAVORITE");

                    if (favorite) {
                        storeAdapter.addFavorite(store);
                    } else {
                        storeAdapter.removeFavorite(store);
                    }
                }
        }
    }

    /**
     * Order matters: injection, subscription binding and attachView come before any view work, and
     * presenter.start runs last so every list and sheet view it may touch exists; map-dependent
     * calls still wait for onMapReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_location_map);
        initPresenter();

        searchAreaSpace = findViewById(R.id.store_location_map_space_search_area);

        presenter.attachView(this);
        transitionType = "MODAL";

        SupportMapFragment mapFragment = getMapFragment();

        // Reuses a fragment the manager already holds, as after recreation, and adds a new one
        // only when none is attached, so the container never gets a second map.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.store_location_map_container, mapFragment)
                .commit();
        }

        mapFragment.getMapAsync(this);

        findViewById(R.id.store_location_map_search_container).setOnClickListener(this::onSearchContainerClick);

        Button searchAreaButton = (Button) findViewById(R.id.store_location_map_button_search_area);
        if (searchAreaButton != null) {
            searchAreaButton.setOnClickListener(this::onSearchAreaClick);
        }

        searchImage = (ImageView) findViewById(R.id.store_location_map_image_search);

        listButton = (Button) findViewById(R.id.store_location_map_button_list_show);
        listButton.setOnClickListener(this::onListButtonClick);

        storeList = (RecyclerView) findViewById(R.id.store_location_map_recycler);

        // The sheet starts hidden below; updateStoreList collapses it once stores arrive, the list
        // button collapses it and a map tap hides it again.
        bottomSheet = BottomSheetBehavior.from(storeList);
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);
        bottomSheet.setHideable(true);

        storeList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        storeList.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_light));
        storeList.addItemDecoration(decoration);

        storeAdapter = new StoreListAdapter(this.presenter);

        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        storeList.setAdapter(storeAdapter);

        presenter.start();
    }

    /**
     * The presenter is detached first so no calls reach views being torn down; clearing map and
     * clusterManager turns the guarded view methods into no-ops.
     */
    @Override
    public void onDestroy() {
        presenter.detach();

        bottomSheet.removeBottomSheetCallback(bottomSheetCallback);
        storeList.setAdapter(null);
        clusterManager = null;
        map = null;
        mapSubscription.destroy();

        super.onDestroy();
    }

    /**
     * The style follows the night-mode bits: night loads the dark style, not-night the regular
     * one, and an undefined mode keeps the default. The map is stored before setupMap, which reads
     * this.map, and setMapReady(true) comes last so the presenter proceeds only once clustering
     * and listeners are in place.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                this.map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night_json));
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                this.map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_json));
                break;
        }

        this.map.setOnMapClickListener(this::onMapClick);

        adjustMyLocationButton();

        setupMap(googleMap);

        Logger.debug(TAG, "map on ready is main screen");
        presenter.setMapReady(true);
    }

    /**
     * Code 1 matches requestLocationPermission; only the first result is checked, and a denial is
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1
            && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onLocationPermissionGranted();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.onViewStopped();
    }

    /**
     * Pulls current favorites from the session provider into the adapter before the presenter
     * refreshes stores; the search area is turned off only once the map exists.
     */
    @Override
    public void onStoreListUpdated() {
        storeAdapter.setFavorites(storeSource.getFavorites());
        presenter.refreshStores();

        if (map != null) {
            presenter.setSearchAreaEnabled(false);
        }
    }

    @Override
    public void showNoResultsDialog() {
        App.showDialog(this, true,
                       getString(R.string.store_location_map_dialog_no_results_title),
                       getString(R.string.store_location_map_dialog_no_results_message),
                       getString(android.R.string.ok), null);
    }


    /**
     * The radius is half the distance between the visible region's northeast and southwest
     * corners, reported in meters. Example: a 4,000 m diagonal gives a 2,000 m radius. Returns
     * null before the map is ready or while projection data is missing.
     */
    @Override
    public UnitValue getSearchRadius() {
        if (map != null) {
            if (map.getProjection() != null
                && map.getProjection().getVisibleRegion() != null
                && map.getProjection().getVisibleRegion().latLngBounds != null) {
                LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
                double radius = SphericalMath.distanceBetween(new LatLng(bounds.northeast.latitude, bounds.northeast.longitude),
                                                new LatLng(bounds.southwest.latitude, bounds.southwest.longitude));
                radius = radius / 2.0;

                return new UnitValue("METER", (float) radius);
            }
        }

        return null;
    }

    @Override
    public void animateMapCamera(double lat, double lng, int zoom) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        }
    }

    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.store_location_map_container);
    }

    private void onSearchContainerClick(View v) {
        presenter.onSearchClick();
    }

    private void onSearchAreaClick(View v) {
        presenter.setSearchAreaEnabled(true);
    }

    private void onListButtonClick(View v) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Any tap on empty map hides the list sheet; the position is unused.
     */
    private void onMapClick(LatLng lantLng) {
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Stores the tapped item's store for the info window; returning false keeps the cluster
     * manager's default handling, which opens that window.
     */
    private boolean onClusterItemClick(StoreClusterItem clusterItem) {
        selectedStore = clusterItem.getStore();
        return false;
    }

    private void showListButton() {
        listButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void openStoreDetail(Store store, boolean favorite) {
        StoreLocationDetailActivity.start(this, store, favorite);
    }

    @Override
    public void requestLocationPermission() {
        LocationPermissionHelper.INSTANCE.requestPermission(this, 1);
    }

    @Override
    public void hideListButton() {
        listButton.setVisibility(View.GONE);
    }

    @Override
    public void openStoreSearch(LatLng center) {
        StoreLocationSearchActivity.start(this, center, searchImage, 10);
    }

    /**
     * Returning false keeps the map's own behavior of centering on the user after the presenter is
     * notified.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        presenter.onMyLocationClick();
        return false;
    }

    /**
     * Same permission check as enableMyLocation, using the application object as context.
     */
    @Override
    public boolean hasLocationPermission() {
        return LocationPermissionHelper.INSTANCE.isGranted(getApp());
    }

    private Store getSelectedStore() {
        return selectedStore;
    }

}
