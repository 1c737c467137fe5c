/*
 * Turns a location into a store search, and the search's answer into map markers and list rows,
 * all through the attached view. The user's position arrives through the MapSubscription, a
 * searched place through onSearchLocationResult, and the visible area through
 * setSearchAreaEnabled; each path ends in loadStores. Camera moves asked for before the map is
 * ready wait in pendingCamera until setMapReady. The search counter is shared by loadStores,
 * detach and onViewStopped, so only the latest search reaches the view.
 */
package storemap;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreFilter;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import location.LocationProvider;
import session.SessionProvider;
import subscription.Subscriptions.MapSubscription;

/**
 * The store locator: finds the stores around the user (or a searched place, or the area the map
 * shows), puts them on the map and in the list, and opens a store's details.
 */
public class StoreLocationMapPresenter {
    /**
     * Zoom level for every camera move this presenter makes.
     */
    static final int ZOOM = 12;
    /**
     * Radius for searches around the user or a searched place, and for area searches when the map
     * gives no radius.
     */
    static final UnitValue DEFAULT_RADIUS = new UnitValue("MILE", 10f);
    private static final String TAG = "StoreLocationMap";

    private final BffService service;
    private final SessionProvider session;
    private StoreLocationMapView view;
    private MapSubscription subscription;
    private boolean mapReady;
    /**
     * Only the last target asked for before the map is ready is kept; setMapReady moves there
     * without animation and then clears it.
     */
    private LatLng pendingCamera;
    /**
     * Copy of the last answer's stores, null until one arrives; refreshStores shows it again.
     */
    private List<Store> stores;
    /** Each search gets a number; answers to older searches are dropped. */
    private int search;

    @Inject
    public StoreLocationMapPresenter(BffService service, SessionProvider session) {
        this.service = service;
        this.session = session;
    }

    public void attachSubscription(MapSubscription subscription) {
        this.subscription = subscription;
    }

    public void attachView(StoreLocationMapView view) {
        this.view = view;
    }

    /**
     * Bumping the counter makes answers still in flight drop themselves instead of calling the
     * view.
     */
    public void detach() {
        view = null;
        search++;
    }

    /**
     * Needs an attached view; the location is asked for only once permission is held.
     */
    public void start() {
        if (view.hasLocationPermission()) {
            locateUser();
        } else {
            view.requestLocationPermission();
        }
    }

    public void setMapReady(boolean ready) {
        mapReady = ready;
        if (ready && pendingCamera != null && view != null) {
            view.moveCamera(pendingCamera.latitude, pendingCamera.longitude, ZOOM);
            pendingCamera = null;
        }
    }

    public void onLocationPermissionGranted() {
        view.enableMyLocation();
        locateUser();
    }

    public void onMyLocationClick() {
        locateUser();
    }

    public void onSearchClick() {
        view.openStoreSearch(view.getMapCenter());
    }

    /**
     * A null place is ignored; otherwise the camera animates there and a default-radius search
     * follows.
     */
    public void onSearchLocationResult(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        showCamera(latLng, true);
        loadStores(latLng.latitude, latLng.longitude, DEFAULT_RADIUS);
    }

    /** Enabled: searches the area the map shows now. */
    public void setSearchAreaEnabled(boolean enabled) {
        if (!enabled || view == null) {
            return;
        }
        LatLng center = view.getMapCenter();
        if (center != null) {
            UnitValue radius = view.getSearchRadius();
            loadStores(center.latitude, center.longitude, radius != null ? radius : DEFAULT_RADIUS);
        }
    }

    /** Shows the stores found last again, with the favourites as they are now. */
    public void refreshStores() {
        // Nothing is shown before the first answer or while detached.
        if (stores != null && view != null) {
            view.clearMarkers();
            view.showStores(stores, session.getFavorites());
        }
    }

    public void onStoreSelected(Store store) {
        // Needs an attached view; favourite state is read from the session at the moment of the
        // tap.
        view.openStoreDetail(store, session.isFavorite(store));
    }

    /**
     * Keeps the view but makes answers to earlier searches be dropped.
     */
    public void onViewStopped() {
        search++;
    }

    private void locateUser() {
        // Needs attachSubscription first; the subscription passes the fix on only while it is
        // bound to the map.
        subscription.requestLocation(new LocationProvider.Callback() {
            @Override
            public void onLocation(Location location) {
                LatLng user = new LatLng(location.getLatitude(), location.getLongitude());
                showCamera(user, false);
                loadStores(user.latitude, user.longitude, DEFAULT_RADIUS);
            }

            @Override
            public void onError(Exception exception) {
                // A failed fix is only logged; nothing reaches the view.
                Logger.warn(TAG, "no location: " + exception.getMessage());
            }
        });
    }

    private void showCamera(LatLng target, boolean animate) {
        if (view == null) {
            return;
        }
        if (!mapReady) {
            pendingCamera = target;
        } else if (animate) {
            view.animateMapCamera(target.latitude, target.longitude, ZOOM);
        } else {
            view.moveCamera(target.latitude, target.longitude, ZOOM);
        }
    }

    private void loadStores(double lat, double lng, UnitValue radius) {
        // Example: searches numbered 3 and then 4; when the answer to 3 arrives, search is 4, so
        // that answer is dropped.
        final int mine = ++search;
        StoreFilter filter = new StoreFilter.Builder().withDistance(radius).build();
        service.getStoreList2(lat, lng, filter, null, true, new MainThreadCallback<StoreList>() {
            @Override
            protected void onAnswer(StoreList result) {
                if (mine == search && view != null) {
                    onStores(result);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.error(TAG, "store list: " + error);
                if (mine == search && view != null) {
                    // Only an IOException's message reaches the view; any other failure passes
                    // null.
                    view.showError(error instanceof IOException ? error.getMessage() : null);
                }
            }
        });
    }

    private void onStores(StoreList result) {
        // Null stores count as empty; the list is copied so refreshStores can redraw this answer.
        stores = result.getStores() != null ? new ArrayList<>(result.getStores()) : new ArrayList<>();
        if (result.getFavoriteStores() != null) {
            // Favourites from the answer replace the session's only when present; otherwise the
            // session keeps its own.
            session.setFavorites(result.getFavoriteStores());
        }
        view.clearMarkers();
        view.showStores(stores, session.getFavorites());
        // With no stores, the list button is hidden and the dialog shown after markers and list
        // are already emptied.
        if (stores.isEmpty()) {
            view.hideListButton();
            view.showNoResultsDialog();
        }
    }
}
