/*
 * Drives the dashboard's order drawer, a lazily inflated view whose buttons follow two inputs:
 * whether order ahead is open (the orderAheadEnabled flag and AuthManager's switch) and the
 * nearestStore found by refreshLocation. refreshLocation gets a location from LocationProvider,
 * asks BffService for stores and hands the result to showNearestStore, which ends in
 * showAvailability so the buttons update. openDrawer, resume and pause share the lookedUp flag,
 * letting resume skip its lookup once openDrawer has made one. Choosing the nearest store saves it
 * in StoreSettings, which showAvailability reads back as the pickup store.
 */
package ka;

import android.content.Context;
import android.location.Location;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.split.TreatmentValue;
import com.syrafen.privaria.ui.screen.debug.DebugMockStoreActivity;

import javax.inject.Inject;

import analytics.Analytics;
import auth.AuthManager;
import b9.OrderTracker;
import da.DashboardView;
import geo.StoreGeofenceRegistrar;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import location.LocationProvider;
import m8.StoreSettings;
import settings.DebugPreferences;
import stores.ComboTab;
import storemap.StoreMapPresenter;

/**
 * The order drawer: whether order ahead is open, the user's order in progress, the nearest store
 * that takes orders ahead (chosen as the pickup store with one tap), another store from the map,
 * and the way to checkout once a pickup store is chosen. Where the splits keep the user off order
 * ahead (Sonic Pay on), it offers paying at the stall instead.
 */
public class OrderDrawerPresenter {
    private final Context context;
    private final BffService service;
    private final LocationProvider locationProvider;
    private final StoreSettings storeSettings;
    private final AuthManager authManager;
    private final Analytics analytics;
    private final StoreGeofenceRegistrar geofences;
    private DashboardView view;
    private View root;
    /**
     * Starts true, so until setOrderAheadEnabled says otherwise only AuthManager can close order
     * ahead.
     */
    private boolean orderAheadEnabled = true;
    private Store nearestStore;
    /**
     * Null after a failed location request; showNearestStore then shows the no-location text
     * instead of the no-store text.
     */
    private Location userLocation;
    private String drawerTreatment;
    /**
     * In this class the two treatments serve only as analytics labels.
     */
    private String checkoutTreatment;
    /** Whether openDrawer already looked the nearest store up for the drawer's current opening. */
    private boolean lookedUp;

    @Inject
    public OrderDrawerPresenter(Context context, BffService service, LocationProvider locationProvider,
                                StoreSettings storeSettings, AuthManager authManager, Analytics analytics,
                                StoreGeofenceRegistrar geofences) {
        this.context = context;
        this.service = service;
        this.locationProvider = locationProvider;
        this.storeSettings = storeSettings;
        this.authManager = authManager;
        this.analytics = analytics;
        this.geofences = geofences;
    }

    public void attach(DashboardView view) {
        this.view = view;
    }

    public void setOrderLifecycle(OrderTracker.OrderLifecycle orderLifecycle) {
        // Each order lifecycle change re-renders the current-order line.
        orderLifecycle.addListener(this::showCurrentOrder);
    }

    public View getView() {
        // Listeners are attached here, once, on first inflation.
        if (root == null) {
            root = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme))
                    .inflate(R.layout.dashboard_order_drawer, null);
            root.findViewById(R.id.order_drawer_nearest_store).setOnClickListener(v -> chooseNearestStore());
            root.findViewById(R.id.order_drawer_other_store).setOnClickListener(v -> {
                if (view != null) {
                    view.openStoreMapOrder(locationProvider,
                            new AnalyticsEvent("order", "orderDrawer", "click", "otherStore", null));
                }
            });
            root.findViewById(R.id.order_drawer_checkout).setOnClickListener(v -> {
                if (view != null) {
                    // For example a checkout treatment "on" is tracked as "checkout/on"; with none
                    // applied it is just "checkout".
                    analytics.track("order", "orderDrawer", "click", checkoutTreatment != null ? "checkout/" + checkoutTreatment : "checkout");
                    view.openOrderCheckout();
                }
            });
            root.findViewById(R.id.order_drawer_promo_code).setOnClickListener(v -> view.openPromoCode());
            root.findViewById(R.id.order_drawer_history).setOnClickListener(v -> view.openOrderHistory());
            root.findViewById(R.id.order_drawer_pay_at_stall).setOnClickListener(v -> view.openMobilePay());
            // Applies any availability state set before the view existed, since showAvailability
            // does nothing while root is null.
            showAvailability();
        }
        return root;
    }

    /** Order ahead is open when the splits allow it and maintenance has not switched it off. */
    public void setOrderAheadEnabled(boolean enabled) {
        orderAheadEnabled = enabled;
        showAvailability();
    }

    private boolean isOrderAheadOpen() {
        // Both must hold: enabled by the splits and not switched off by AuthManager.
        return orderAheadEnabled && !authManager.isOaDisabled();
    }

    private void showAvailability() {
        if (root == null) {
            return;
        }
        boolean open = isOrderAheadOpen();
        ((TextView) root.findViewById(R.id.order_drawer_status)).setText(open
                ? R.string.order_drawer_open : R.string.order_drawer_closed);
        // Read from StoreSettings on every call, so a pickup store saved anywhere shows on the
        // next refresh.
        String pickupStore = storeSettings.getLastPickupStoreId();
        ((TextView) root.findViewById(R.id.order_drawer_pickup_store)).setText(pickupStore != null
                ? context.getString(R.string.order_drawer_pickup_store, pickupStore) : context.getString(R.string.order_drawer_no_pickup_store));
        // For example with order ahead open but no pickup store, checkout stays disabled while the
        // other-store button is enabled.
        root.findViewById(R.id.order_drawer_checkout).setEnabled(open && pickupStore != null);
        root.findViewById(R.id.order_drawer_nearest_store).setEnabled(open && nearestStore != null);
        root.findViewById(R.id.order_drawer_other_store).setEnabled(open);
        // The split's false means Sonic Pay (mobile pay) is on for this user: paying at the stall instead.
        root.findViewById(R.id.order_drawer_pay_at_stall).setVisibility(orderAheadEnabled ? View.GONE : View.VISIBLE);
    }

    private void showCurrentOrder(OrderRestoration restoration) {
        // The lifecycle listener can fire before the drawer was ever shown, so the view is
        // inflated first.
        getView();
        TextView current = root.findViewById(R.id.order_drawer_current_order);
        // An order request in progress wins over an active visit; anything else hides the line.
        if (restoration != null && restoration.getOrderRequest() != null) {
            current.setText(context.getString(R.string.order_drawer_order_in_progress, restoration.getOrderRequest().getStoreId()));
            current.setVisibility(View.VISIBLE);
        } else if (OrderTracker.isActive(restoration)) {
            current.setText(context.getString(R.string.order_drawer_visit, restoration.getVisit().getLocator()));
            current.setVisibility(View.VISIBLE);
        } else {
            current.setVisibility(View.GONE);
        }
    }

    public void openDrawer() {
        // drawerTreatment is null until applyOrderDrawerTreatment is called.
        analytics.track("order", "orderDrawer", "view", drawerTreatment);
        refreshLocation();
        // Set after refreshLocation starts so the resume that follows does not start a second
        // lookup.
        lookedUp = true;
    }

    /** Finds the store nearest to the user that takes orders ahead now; a mock store (debug screen) stands in for it. */
    public void refreshLocation() {
        DebugPreferences debugPreferences = new DebugPreferences(context);
        // The mock store path skips location entirely and leaves userLocation as it was.
        if (debugPreferences.hasMockStore()) {
            DebugMockStoreActivity.fetchMockStore(new ComboTab(service), debugPreferences.getMockStoreId(),
                    new DebugMockStoreActivity.StoreCallback() {
                        @Override
                        public void onStore(Store store) {
                            showNearestStore(store);
                        }

                        @Override
                        public void onError() {
                            showNearestStore(null);
                        }
                    });
            return;
        }
        locationProvider.requestLocation(new LocationProvider.Callback() {
            @Override
            public void onLocation(Location location) {
                userLocation = location;
                // The server is asked for order-ahead stores, and each is still checked by
                // takesOrdersAhead below.
                StoreFilter filter = new StoreFilter.Builder().withOrderAhead(true).build();
                service.getStoreList2(location.getLatitude(), location.getLongitude(), filter, null, true,
                        new MainThreadCallback<StoreList>() {
                            @Override
                            protected void onAnswer(StoreList stores) {
                                Store nearest = null;
                                if (stores != null && stores.getStores() != null) {
                                    // The first store in the returned list that passes the check
                                    // is taken; an empty or missing list gives null.
                                    for (Store store : stores.getStores()) {
                                        if (StoreMapPresenter.takesOrdersAhead(store)) {
                                            nearest = store;
                                            break;
                                        }
                                    }
                                }
                                showNearestStore(nearest);
                            }

                            @Override
                            protected void onFailure(Throwable error) {
                                // A failed store request clears the nearest store, just like
                                // finding none.
                                showNearestStore(null);
                            }
                        });
            }

            @Override
            public void onError(Exception exception) {
                // Clearing the location also switches the empty text to the no-location message.
                userLocation = null;
                showNearestStore(null);
            }
        });
    }

    private void showNearestStore(Store store) {
        nearestStore = store;
        // Like showCurrentOrder, this can run before the drawer was shown, so the view is inflated
        // first.
        getView();
        ((TextView) root.findViewById(R.id.order_drawer_nearest_store)).setText(store != null
                ? context.getString(R.string.order_drawer_nearest_store, store.getName(), store.getStreetAddress())
                : context.getString(userLocation != null ? R.string.order_drawer_no_store : R.string.order_drawer_no_location));
        // Re-enables or disables the nearest-store button to match the new value.
        showAvailability();
    }

    /** The nearest store becomes the pickup store; the user then checks out or looks at its map. */
    private void chooseNearestStore() {
        // Repeats the button's enable rules, so a stale click after a state change does nothing.
        if (view == null || nearestStore == null || !isOrderAheadOpen()) {
            return;
        }
        // Saving the store makes showAvailability, just below, read it back as the pickup store
        // and enable checkout if order ahead is open.
        storeSettings.setLastPickup(nearestStore.getNumber(), nearestStore.getLatitude(), nearestStore.getLongitude());
        geofences.register(nearestStore);
        showAvailability();
        // userLocation may be null, for example when the nearest store came from the mock store
        // path.
        view.showStoreMapDialog(nearestStore, userLocation);
    }

    public void applyOrderDrawerTreatment(String treatment, TreatmentValue config) {
        // The config is not used; only the treatment name is kept.
        drawerTreatment = treatment;
    }

    public void applyCheckoutTreatment(String treatment, TreatmentValue config) {
        checkoutTreatment = treatment;
    }

    /** A banner treatment that is on shows the banner text its config gives. */
    public void applyBannerTreatment(String treatment, String config) {
        getView();
        TextView banner = root.findViewById(R.id.order_drawer_banner);
        Object text = null;
        // Any treatment other than "on", a null config or a config without a "text" value clears
        // and hides the banner.
        if ("on".equals(treatment) && config != null) {
            java.util.Map<String, Object> values = new TreatmentValue(treatment, config).toMap();
            text = values != null ? values.get("text") : null;
        }
        banner.setText(text != null ? text.toString() : "");
        banner.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /** The drawer opened, however it was opened: the nearest store is looked up, once per opening. */
    public void resume() {
        showAvailability();
        // Without a lookup made by openDrawer for this opening, resume makes its own.
        if (!lookedUp) {
            refreshLocation();
        }
    }

    /** The drawer closed. */
    public void pause() {
        // Clearing the flag lets the next resume or openDrawer look the nearest store up again.
        lookedUp = false;
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        // Only the view is dropped; a lookup still under way will still update the inflated root
        // when it answers.
        view = null;
    }
}
