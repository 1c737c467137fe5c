/*
 * Fills a store's detail screen from a Store object and reacts to the screen's actions. loadStore
 * must follow attach, because it writes to the view at once. It must also come before
 * onCallRequested or requestDirections, which read the store, and before onLocation can show a
 * distance. A known user location replaces the server's distance with one measured from the user.
 * Favourite changes go to the backend and, on success, update the session on the main thread.
 */
package oc;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOpenStatus;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import b9.MapReadyRegistrar;
import geo.SphericalMath;
import geo.StoreGeofenceRegistrar;
import session.SessionProvider;
import storemap.StoreMapPresenter;
import util.StoreAddressFormatter;
import xe.StoreSession;

/**
 * A store's details: address, distance from the user, phone, what it accepts, opening hours, its
 * pin on the map, directions, favourite or not, and starting an order there.
 */
public class StoreLocationPresenter {
    private static final String TAG = "StoreLocation";

    private final Context context;
    private final BffService service;
    private final SessionProvider session;
    private final StoreSession storeSession;
    private final MapReadyRegistrar mapReady;
    private final StoreGeofenceRegistrar geofences;
    private final Handler main = new Handler(Looper.getMainLooper());
    private StoreLocationView view;
    private Store store;
    /**
     * Last known user location; null means unknown, and the store's own distance is shown instead.
     */
    private Location location;

    @Inject
    public StoreLocationPresenter(Context context, BffService service, SessionProvider session, StoreSession storeSession,
                                  MapReadyRegistrar mapReady, StoreGeofenceRegistrar geofences) {
        // The application context is kept, so no reference to the calling screen is held.
        this.context = context.getApplicationContext();
        this.service = service;
        this.session = session;
        this.storeSession = storeSession;
        this.mapReady = mapReady;
        this.geofences = geofences;
    }

    public void attach(StoreLocationView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
        mapReady.reset();
    }

    public void loadStore(Store store) {
        this.store = store;
        view.showTitle(store.getName());
        view.showAddress(store.getStreetAddress());
        view.showDescription(store.getStreetAddressDescription());
        view.showCity(StoreAddressFormatter.format(context, store));
        // Blank or whitespace-only numbers are not shown.
        if (store.getPhone() != null && !store.getPhone().trim().isEmpty()) {
            view.showPhone(store.getPhone());
        }
        view.showAccept(accepts(store));
        // A temporarily closed store, or one without hours, shows no hours section.
        if (isTemporarilyClosed(store) || store.getOperatingHours() == null || store.getOperatingHours().isEmpty()) {
            view.hideHours();
        } else {
            view.showHours(store.getOperatingHours());
        }
        showDistance();
        view.checkLocationPermission();
    }

    /** Null when the user's location is not known. */
    public void onLocation(Location location) {
        this.location = location;
        if (store != null && view != null) {
            showDistance();
        }
    }

    private void showDistance() {
        UnitValue distance = store.getDistance();
        // A known user location takes precedence over the server's distance; the value computed
        // from the two coordinates is labelled in metres.
        if (location != null) {
            distance = new UnitValue("METER", SphericalMath.distanceBetween(
                    new LatLng(location.getLatitude(), location.getLongitude()), new LatLng(store.getLatitude(), store.getLongitude())));
        }
        // With neither a location nor a server distance, nothing is shown.
        if (distance != null) {
            view.showDistance(StoreAddressFormatter.formatDistance(context, distance));
        }
    }

    private String accepts(Store store) {
        List<String> accepted = new ArrayList<>();
        if (store.isOrderAheadAccepted()) {
            accepted.add(context.getString(R.string.store_location_detail_accepts_order_ahead));
        }
        if (store.isMobilePaySupported()) {
            accepted.add(context.getString(R.string.store_location_detail_accepts_mobile_pay));
        }
        // Both flags give the two labels joined by " · "; neither flag gives the none label.
        return accepted.isEmpty() ? context.getString(R.string.store_location_detail_accepts_none) : String.join(" · ", accepted);
    }

    private static boolean isTemporarilyClosed(Store store) {
        // Either the store status or the open status's state can mark the store temporarily
        // closed; a missing open status is skipped.
        return Store.TEMPORARILY_CLOSED.equals(store.getStoreStatus())
                || (store.getOpenStatus() != null && StoreOpenStatus.TEMPORARILY_CLOSED.equals(store.getOpenStatus().getState()));
    }

    public void onMapReady() {
        // Marked ready even before a store is loaded; the pin is placed only if a store and a view
        // are present at this moment.
        mapReady.markReady();
        if (store != null && view != null) {
            view.showLocation(store.getLatitude(), store.getLongitude());
            if (StoreMapPresenter.takesOrdersAhead(store)) {
                view.onMapReadyStyle();
            }
        }
    }

    public void onCallRequested() {
        view.callPhone(store.getPhone());
    }

    public void requestDirections() {
        String point = store.getLatitude() + "," + store.getLongitude();
        // Builds a geo URI centred on the store. Its encoded query repeats the point, with the
        // street address in parentheses as the pin's label.
        view.openDirections("geo:" + point + "?q=" + Uri.encode(point + "(" + store.getStreetAddress() + ")"));
    }

    /** The store becomes the one to order from, and home opens. */
    public void startOrder(Store store) {
        storeSession.setCurrentStore(store);
        geofences.register(store);
        view.openDashboard();
    }

    public void addFavorite(String storeNumber) {
        service.savePreferredStore2(storeNumber, new FavoriteCallback("save") {
            @Override
            public void onSuccess() {
                // The session change is posted to the main thread through the handler.
                main.post(() -> session.addFavorite(store));
            }
        });
    }

    public void removeFavorite(String storeNumber) {
        service.deletePreferredStore2(storeNumber, new FavoriteCallback("delete") {
            @Override
            public void onSuccess() {
                // Removes by store number, again posted to the main thread.
                main.post(() -> session.removeFavorite(storeNumber));
            }
        });
    }

    /**
     * Shared failure handling for both favourite calls: each failure is logged with its action,
     * "save" or "delete", so subclasses supply only onSuccess.
     */
    private abstract static class FavoriteCallback implements BffService.VoidCallback {
        private final String action;

        FavoriteCallback(String action) {
            this.action = action;
        }

        @Override
        public void onForbidden() {
            // Forbidden is logged as a warning rather than an error.
            Logger.warn(TAG, action + " favourite: not signed in");
        }

        @Override
        public void onNetworkError() {
            Logger.error(TAG, action + " favourite: network error");
        }

        @Override
        public void onError(Throwable error) {
            Logger.error(TAG, action + " favourite: " + error);
        }
    }
}
