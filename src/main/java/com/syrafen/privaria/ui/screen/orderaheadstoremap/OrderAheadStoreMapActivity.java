/*
 * Shows stores on a map with a swipeable list beneath it, acting as the view that a presenter
 * drives. The static starters launch the screen with an optional starting location. onCreate wires
 * the map, the bottom sheet and the list, then attaches the presenter. When the map is ready, a
 * location-permission check runs setUpMap, which configures clustering and styling and asks the
 * presenter to load stores. The presenter answers through showStores, which sizes the sheet,
 * shades everything beyond the configured distance, clusters the markers, picks a zoom and pans to
 * the user. sheetHeight and mapOffset are shared by the camera offset and the sheet slide
 * callback, and selectedStore is shared by marker clicks and the info window.
 */
package com.syrafen.privaria.ui.screen.orderaheadstoremap;

import storemap.StoreListAdapter;
import storemap.StoreMapPresenter;
import storemap.StoreMapView;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.ui.screen.orderaheadcheckout.OrderAheadCheckoutActivity;
import com.syrafen.privaria.ui.widget.TouchInterceptingMapView;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.google.maps.android.clustering.ClusterManager;
import geo.SphericalMath;
import location.LocationProvider;
import clustering.StoreClusterItem;
import rendering.StoreClusterRenderer;
import session.SessionProvider;
import base.BaseActivity;
import decoration.DividerItemDecoration;
import util.StoreAddressFormatter;
import tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@SuppressLint("NeedOnRequestPermissionsResult")
@RuntimePermissions
public final class OrderAheadStoreMapActivity extends BaseActivity implements StoreMapView {
    // Widgets
    private com.syrafen.privaria.ui.widget.TouchInterceptingMapView mapView;
    private RecyclerView storeRecyclerView;
    private Button listButton;
    private View loadingWidget;
    private TextView topPanelText;

    /**
     * Null until onMapReady and again after onDestroy; showStores does nothing while it is null.
     */
    private GoogleMap googleMap;
    private BottomSheetBehavior<RecyclerView> bottomSheet;
    /**
     * Created only in setUpMap, so it stays null when location permission is denied, and
     * showStores then returns early.
     */
    private ClusterManager<StoreClusterItem> clusterManager;
    private StoreListAdapter storeListAdapter;
    /**
     * Built on the first showStores; later calls only swap its hole, so one shading polygon is
     * kept on the map.
     */
    private Polygon distancePolygon;

    // State
    private int mapOffset;
    /**
     * Header height in pixels, used by the slide callback; mapOffset above is map height minus
     * sheetHeight, set in showStores.
     */
    private int headerHeight;
    private boolean topPanelVisible = false;
    private Animation loadingAnimation = null;

    /**
     * Filled by the injection at the top of onCreate, before any other use.
     */
    @Inject StoreMapPresenter presenter;
    @Inject SessionProvider userSession;
    @Inject com.syrafen.privaria.config.AppConfig configuration;

    /**
     * Peek height of the sheet: header spacing plus up to three cells. It is 0 until showStores
     * first runs.
     */
    private int sheetHeight;
    /**
     * Set when a single marker is clicked; read by the info window adapter and the info window
     * click handler.
     */
    private Store selectedStore;
    private boolean fromMapDialog = false;

    /**
     * Zoom computed for the configured default distance; 0 means nothing is cached yet.
     */
    private int cachedZoomLevel = 0;

    /**
     * Moves the top panel text as the sheet is dragged, so it tracks the top of the list.
     */
    private final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Starts at -1, which no computed translation can equal, so the first slide always updates
        // the text.
        private int lastTranslation = -1;
        @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            if (topPanelVisible) {
                // Translate text to match sheet slide (panel pushes down)
                int translation = Math.max(0, (int) (mapOffset * (1 - slideOffset)));

                // The last value is stored in both branches below, so any change in the offset
                // updates the text.
                if (translation == lastTranslation) return; // Don't update if offset hasn't changed

                // Example: mapOffset 1000 and slideOffset 0.9 give translation 100; with
                // headerHeight 150 the text moves up by 50. At slideOffset 1 (expanded)
                // translation is 0 and the text moves up by the full header. When collapsed,
                // slideOffset is 0, translation is 1000, and the text rests at 0.
                if (translation < headerHeight) {
                    lastTranslation = translation;
                    translation = headerHeight - translation; // Offset only goes so far before hiding
                    topPanelText.setTranslationY(-translation);
                } else {
                    lastTranslation = translation;
                    topPanelText.setTranslationY(0); // No translation once panel is fully opened
                }
            }
        }
        // State changes need no handling; only the slide position moves the text.
        @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {}
    };

    /**
     * The location extra is added only when present, so setUpMap gets null and skips the initial
     * camera move. context must be an Activity because of the cast used for the transition.
     */
    public static void start(Context context, @Nullable Location initialUserLocation, boolean showActionItem) {
        Intent startIntent = new Intent(context, OrderAheadStoreMapActivity.class);
        if (initialUserLocation != null) {
            startIntent.putExtra("initialUserLocation", initialUserLocation);
        }
        startIntent.putExtra("fromMapDialog", showActionItem);
        context.startActivity(startIntent);
        BaseActivity.applyTransition((Activity) context, "PUSH");
    }

    /**
     * Tracks the event first, then opens the screen whether or not a location arrives; on error
     * the screen starts with no initial location.
     */
    public static void startWithLocation(final Context context, LocationProvider locationProvider, AnalyticsEvent analyticsEvent, boolean fromMap) {
        AnalyticsTracker.INSTANCE.track(analyticsEvent);
        locationProvider.requestLocation(new LocationProvider.Callback() {
            @Override public void onError(Exception exception) {
                start(context, null, fromMap);
            }
            @Override public void onLocation(Location location) {
                start(context, location, fromMap);
            }
        });
    }

    /**
     * Shifts the camera target south so that the given point sits in the middle of the map area
     * the sheet leaves uncovered. Example: sheetHeight 601 becomes 300 after integer halving; with
     * a 1500 px map that is 0.2, and a visible span of 0.05 degrees of latitude gives a 0.01
     * degree shift.
     */
    private LatLng offsetCenterAboveSheet(LatLng center, boolean useOffset) {
        if (!useOffset) return center;

        // Scoot the center point of the camera up by half the visible height of the sheet
        double percent = ((double) (sheetHeight / 2)) / mapView.getHeight();
        // Uses the current visible region, so the zoom must already be set for the shift to match
        // the final view.
        LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        double latitudeOffset = percent * (bounds.northeast.latitude - bounds.southwest.latitude);

        return new LatLng(center.latitude - latitudeOffset, center.longitude);
    }

    /**
     * The offset is applied only when there are stores, because with an empty list the sheet is
     * hidden and nothing covers the map.
     */
    private void moveCameraToUser(Location userLocation, List stores) {
        // Pan to user
        LatLng cameraCenter = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        cameraCenter = offsetCenterAboveSheet(cameraCenter, !stores.isEmpty());
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(cameraCenter));

        // Hide/show the widget
        if (0.f < loadingWidget.getAlpha()){
            // The loading overlay fades only while it is still visible (alpha above 0); this waits
            // 750 ms before fading.
            scheduler.runDelayed(750L, TimeUnit.MILLISECONDS, () -> fadeOutLoading());
        }
    }

    /**
     * Finds the my-location button by fixed child positions inside the map view's own layout
     * (child 0, then its child 2, then its child 0). It then anchors the button bottom-left, using
     * the small horizontal margin and the bottom margin minus 10 px.
     */
    private void adjustMyLocationButton() {
        ViewGroup mapChildLayout = (ViewGroup) ((ViewGroup) mapView.getChildAt(0)).getChildAt(2);
        View locationButton = mapChildLayout.getChildAt(0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(locationButton.getLayoutParams().width, locationButton.getLayoutParams().height);
        params.setMargins((int) getResources().getDimension(R.dimen.activity_horizontal_margin_small), 0, 0,
                (int) (getResources().getDimension(R.dimen.store_location_map_margin_bottom) - 10));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        locationButton.setLayoutParams(params);
    }

    /**
     * Steps the zoom down from 13 toward 2, moving the camera at each level and measuring the
     * visible region in metres. It returns the first level at which both the width and the height
     * reach twice the distance, i.e. the full diameter. Example: 5000 m needs both spans to be at
     * least 10000 m. The camera is left at the last zoom it tested.
     */
    private int calculateZoomForDistance(UnitValue maxDistance) {
        // The cache is used only when maxDistance is the very same object as the configured
        // default and a value has already been stored.
        if (cachedZoomLevel != 0 && configuration.getMaxStoreDistance() == maxDistance) {
            return cachedZoomLevel;
        }

        int zoom = 0;
        float maxDistanceInMeters = maxDistance.in("METER").getValue();
        // Zoom out from 13 until the visible region spans twice the distance
        for (int i = 13; zoom == 0 && i > 1; i--) {
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(i));
            LatLng northeast = googleMap.getProjection().getVisibleRegion().latLngBounds.northeast;
            LatLng southwest = googleMap.getProjection().getVisibleRegion().latLngBounds.southwest;

            // Corner used to measure along the top edge (from the northeast corner) and down the
            // west edge (to the southwest corner).
            LatLng northWest = new LatLng(northeast.latitude, southwest.longitude);

            double latitudeDistance = SphericalMath.distanceBetween(northeast, northWest);
            double longitudeDistance = SphericalMath.distanceBetween(northWest, southwest);

            if (longitudeDistance >= 2 * maxDistanceInMeters && latitudeDistance >= 2 * maxDistanceInMeters) {
                zoom = i;
            }
        }

        // Fall back to zoom level 2
        if (zoom == 0) {
            // Reached when even zoom 2, the last level tested, is too narrow.
            zoom = 2;
        }

        if (configuration.getMaxStoreDistance() == maxDistance) {
            // Cache the zoom level for the default distance
            cachedZoomLevel = zoom;
        }

        return zoom;
    }

    /**
     * The presenter is told first; the camera move itself is left to the map.
     */
    private boolean onMyLocationClicked() {
        presenter.onMyLocationClicked();
        // Return false so that we don't consume the event and the default behavior still occurs (the camera animates to the user location).
        return false;
    }

    /**
     * The store saved here supplies the info window text and the store opened by a click on that
     * window.
     */
    private boolean onMarkerSelected(StoreClusterItem markerItem){
        selectedStore=markerItem.getStore();
        // Return false so that the default marker click behavior still occurs.
        return false;
    }

    /**
     * Any touch on the map hides the list so the map is fully visible; the list button brings it
     * back.
     */
    private void onMapTouchIntercepted() {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN){
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Collapsed shows the sheet at its peek height, i.e. sheetHeight.
     */
    private void onListButtonClicked(View v){
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Open stores come before closed ones in the combined list, and that order decides which
     * store's distance sets the zoom.
     */
    @Override
    public void showStores(Location center, List<Store> openStores, List<Store> closedStores) {
        if (googleMap == null || clusterManager == null){
            return;
        }

        List<Store> allStores = new ArrayList<>();
        allStores.addAll(openStores);
        allStores.addAll(closedStores);

        // Setup up sheet
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.order_ahead_store_map_list_cell_height);
        int spacing = getResources().getDimensionPixelSize(R.dimen.order_ahead_store_map_list_header_height);
        // Example: 5 stores give 3 visible cells, 2 give 2, and 0 give 0, leaving only the header
        // spacing.
        int visibleCellCount = allStores.size() > 2 ? 3 : allStores.size();

        // Example: spacing 48 px and cells 72 px with 3 visible give a sheetHeight of 264 px.
        sheetHeight = spacing + (cellHeight * visibleCellCount);
        // Read by the slide callback to place the top panel text.
        mapOffset = mapView.getHeight() - sheetHeight;

        bottomSheet.setPeekHeight(sheetHeight);
        // Add markers and move to center
        LatLng userPos = new LatLng(center.getLatitude(), center.getLongitude());
        // Add geofence circle
        List<LatLng> listPoints = new ArrayList<>();
        // 360 points, one per degree of bearing, at the configured maximum distance from the user,
        // forming the circle that becomes the polygon hole.
        for (int i=0; i < 360; ++i) {
            listPoints.add(SphericalMath.offset(userPos, configuration.getMaxStoreDistance().in("METER").getValue(), i));
        }

        // The outer ring covers nearly the whole globe, with coordinates kept just inside the
        // ±90/±180 limits, so the translucent fill shades everything outside the circle.
        if (distancePolygon == null){
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(Arrays.asList(new LatLng(90d,-180d), new LatLng(-89.9d,-179.9d), new LatLng(-89.9d, 0d),
                    new LatLng(-89.9d,179.9d), new LatLng(0d, 179.9d), new LatLng(89.9d, 179.9d), new LatLng(89.9d, 0d),
                    new LatLng(89.9d,-179.9d), new LatLng(0d, -179.9d)));
            polygonOptions.addHole(listPoints);
            polygonOptions.fillColor(getResources().getColor(R.color.black_translucent_background));
            polygonOptions.strokeColor(Color.TRANSPARENT);
            distancePolygon = googleMap.addPolygon(polygonOptions);
        } else {
            List<List<LatLng>> newPath = new ArrayList<>();
            newPath.add(listPoints);
            distancePolygon.setHoles(newPath);
        }

        // Clearing before adding keeps repeated calls from duplicating markers; cluster() then
        // redraws them.
        clusterManager.clearItems();

        for (Store store : allStores) {
            StoreClusterItem marker = new StoreClusterItem(store);
            clusterManager.addItem(marker);
        }
        clusterManager.cluster();

        if (!allStores.isEmpty()) {
            int max = allStores.size();
            // Index choice by store count: 1 or 2 give 0, 3 gives 1, and 4 or more give 2.
            int targetStoreIndex = Math.min(Math.max(max - 2, 0), 2); // Min Index 0, Max Index 2

            // Zoom to fit the distance of the store at that index
            int zoom = calculateZoomForDistance(allStores.get(targetStoreIndex).getDistance());
            // calculateZoomForDistance leaves the camera at the last zoom it tested, so this sets
            // the chosen zoom. The pan to the user follows 100 ms later.
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }

        // Slight delay to pan map if fresh load
        scheduler.runDelayed(100L, TimeUnit.MILLISECONDS, () -> moveCameraToUser(center, allStores));

        // Show list
        storeListAdapter.setStores(openStores, closedStores, center);

        // The list button and the sheet are shown only when at least one store exists.
        listButton.setVisibility(openStores.isEmpty() && closedStores.isEmpty() ? View.GONE : View.VISIBLE);
        bottomSheet.setState(openStores.isEmpty() && closedStores.isEmpty() ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void showNoStoresError() {
        // Dismissing the dialog finishes the activity, so the screen closes after the no-stores
        // message.
        App.showDialog(this, false,
                getString(R.string.order_ahead_error_no_stores_found_title),
                getString(R.string.order_ahead_error_no_stores_found_message),
                getString(android.R.string.ok),
                new App.DialogCallback() {
                    @Override public void onPositive(DialogInterface dialogInterface) {}
                    @Override public void onNegative(DialogInterface dialogInterface) {}
                    @Override public void onCancel() {}
                    @Override public void onDismiss() {
                        finish();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void openCheckout() {
        OrderAheadCheckoutActivity.start(this, -1);
    }

    /**
     * The base class routes onRetry here, which calls retry with a null argument.
     */
    @Override
    public void onRetryClicked() {
        retry(null);
    }

    @Override
    protected void onRetry() {
        onRetryClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so the presenter, session and configuration are set before
        // onCreate uses them.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ahead_store_map);
        transitionType = "PUSH";

        mapView = (TouchInterceptingMapView) findViewById(R.id.order_ahead_store_map);
        // A MapView must receive the activity lifecycle; the matching calls are in onStartView,
        // onResume, onPause, onStop, onDestroy, onLowMemory and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this::onMapReady);
        mapView.setOnTouchInterceptListener(this::onMapTouchIntercepted);
        storeRecyclerView = (RecyclerView) findViewById(R.id.order_ahead_recycler);
        // Bottom Sheet
        bottomSheet = BottomSheetBehavior.from(storeRecyclerView);
        bottomSheet.setHideable(true);
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);
        // RecyclerView
        storeRecyclerView.setHasFixedSize(true);
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        storeRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        storeListAdapter = new StoreListAdapter() {
            @Override
            protected void onPhoneClicked(String phone) {
                presenter.onPhoneClicked(phone);
            }

            @Override
            protected void onAddressClicked(String address) {
                presenter.onAddressClicked(address);
            }

            @Override
            protected void onStoreClicked(Store store) {
                presenter.onStoreSelected(store);
            }
        };

        // No item animator, so list updates from setStores appear at once.
        storeRecyclerView.setItemAnimator(null);
        storeRecyclerView.setAdapter(storeListAdapter);

        // Setup Widgets
        listButton = (Button) findViewById(R.id.order_ahead_button_list_show);
        listButton.setOnClickListener(this::onListButtonClicked);

        topPanelText = (TextView) findViewById(R.id.order_ahead_top_panel_text);
        headerHeight = (int) getResources().getDimension(R.dimen.order_ahead_store_map_list_header_height);
        loadingWidget = findViewById(R.id.loading_widget);

        // Loading stays visible until moveCameraToUser fades it out.
        showLoading();
        // start always puts this extra; when extras are missing, the presenter is not told and the
        // field stays false.
        if(getIntent() != null && getIntent().getExtras() != null){
            fromMapDialog = getIntent().getBooleanExtra("fromMapDialog", false);
            presenter.setFromMapDialog(fromMapDialog);
        }
        // Attached last, after every widget and the adapter exist.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first so it stops calling into the view; nulling the map and
        // cluster manager makes any later showStores return early.
        presenter.detachView();
        bottomSheet.removeBottomSheetCallback(bottomSheetCallback);
        storeRecyclerView.setAdapter(null);
        mapView.onDestroy();
        clusterManager = null;
        googleMap = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher runs setUpMap on grant or onLocationDenied on denial.
        OrderAheadStoreMapActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onStartView() {
        // The session goes into the adapter before the map starts and the presenter refreshes.
        storeListAdapter.setSession(userSession.getSession());
        mapView.onStart();
        presenter.onViewStarted();
        presenter.refresh();
    }

    /**
     * Opens the store saved by the last marker click rather than reading it from the marker.
     */
    private void onInfoWindowClicked(Marker marker) {
        if(selectedStore!=null) {
            presenter.onStoreSelected(selectedStore);
        }
    }

    /**
     * The map is stored before the permission check, because setUpMap uses it right away.
     */
    private void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Start map loading
        OrderAheadStoreMapActivityPermissionsDispatcher.setUpMapWithPermissionCheck(this);
    }

    /**
     * Runs only once fine location permission is granted.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void setUpMap() {
        googleMap.setMyLocationEnabled(true);
        googleMap.setBuildingsEnabled(true);

        adjustMyLocationButton(); // Adjust location button

        clusterManager = new ClusterManager<>(this, googleMap);

        // The cluster manager reclusters when the camera stops and handles marker clicks itself.
        googleMap.setOnCameraIdleListener(clusterManager);
        googleMap.setOnMarkerClickListener(clusterManager);

        // Hide the map toolbar
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        googleMap.setOnMyLocationButtonClickListener(this::onMyLocationClicked);
        // Info windows go through the marker manager, which delegates to the marker collection's
        // adapter set below.
        googleMap.setInfoWindowAdapter(clusterManager.getMarkerManager());

        clusterManager.setRenderer(new StoreClusterRenderer(getApp().getApplicationContext(), googleMap, clusterManager));
        clusterManager.getMarkerCollection().setInfoWindowAdapter(new StoreInfoWindowAdapter(OrderAheadStoreMapActivity.this));
        clusterManager.getMarkerCollection().setOnInfoWindowClickListener(this::onInfoWindowClicked);
        clusterManager.setOnClusterItemClickListener(this::onMarkerSelected);

        // Set custom styling
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK){
            // Only the night and day modes set a style; any other value keeps the map's default
            // style.
            case Configuration.UI_MODE_NIGHT_YES:
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_night_json));
                break;
            case Configuration.UI_MODE_NIGHT_NO: {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_json));
                break;
            }
        }

        Location initialUserLocation = getIntent().getParcelableExtra("initialUserLocation");
        if (initialUserLocation != null) {
            // Centres on the starting location before stores load, so the map does not open
            // elsewhere.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(initialUserLocation.getLatitude(), initialUserLocation.getLongitude())));
        }

        // Load stores
        presenter.loadStores();
    }

    /**
     * Without the permission no location can be had, so the presenter says that no store was
     * found, and the screen closes.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    public void onLocationDenied() {
        // setUpMap never runs on this path, so the cluster manager stays null and showStores
        // returns without drawing.
        presenter.loadStores();
    }

    /**
     * A 750 ms decelerating fade. hideLoading runs only in onAnimationEnd.
     */
    private void fadeOutLoading() {
        loadingWidget.animate()
                .alpha(0f)
                .setDuration(750L)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideLoading();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * One inflated view is reused for every info window and filled from selectedStore, not from
     * the clicked marker.
     */
    private class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{
        private final View view;

        private final TextView streetText, cityText, availabilityText;

        public StoreInfoWindowAdapter(Context context) {
            view = View.inflate(context, R.layout.info_window_store_order_ahead, null);
            streetText = (TextView) view.findViewById(R.id.order_ahead_info_window_text_street);
            cityText = (TextView) view.findViewById(R.id.order_ahead_info_window_text_city);
            availabilityText = (TextView) view.findViewById(R.id.order_ahead_info_window_text_availability);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map keep its default window frame and ask getInfoContents
            // for the contents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            streetText.setText(selectedStore.getStreetAddress());
            cityText.setText(StoreAddressFormatter.format(cityText.getContext(), selectedStore));
            // Open stores use dark navy and closed ones light gray, for both address lines.
            @ColorInt int textColor = ContextCompat.getColor(view.getContext(), StoreAddressFormatter.isOpen(selectedStore) ? R.color.dark_navy : R.color.gray_light);
            streetText.setTextColor(textColor);
            cityText.setTextColor(textColor);
            availabilityText.setText(StoreAddressFormatter.formatOpenStatus(availabilityText.getContext(), selectedStore.getOpenStatus()));

            return view;
        }
    }
}
