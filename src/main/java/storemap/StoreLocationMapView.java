package storemap;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;

import java.util.List;

/**
 * The store locator map with its list of stores.
 */
public interface StoreLocationMapView {
    void moveCamera(double lat, double lng, int zoom);

    void animateMapCamera(double lat, double lng, int zoom);

    void clearMarkers();

    void showStores(List<Store> stores, List<Store> favorites);

    void onStoreListUpdated();

    void showNoResultsDialog();

    void hideListButton();

    void showError(String message);

    void enableMyLocation();

    boolean hasLocationPermission();

    void requestLocationPermission();

    /** Null until the map is ready. */
    LatLng getMapCenter();

    /** Half the diagonal of the visible map; null until the map is ready. */
    UnitValue getSearchRadius();

    void openStoreDetail(Store store, boolean favorite);

    void openStoreSearch(LatLng center);
}
