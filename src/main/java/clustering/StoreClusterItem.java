/*
 * Wraps a Store as an item of a clustered map. The marker sits at the store's latitude and
 * longitude, its title is the street address and its snippet is the store name.
 */
package clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.privaria.bff.mobile.client.model.Store;

/**
 * A store as a marker on a clustered store map.
 */
public class StoreClusterItem implements ClusterItem {
    private final Store store;

    public StoreClusterItem(Store store) {
        this.store = store;
    }

    public Store getStore() {
        return store;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng on every call from the store's current coordinates.
        return new LatLng(store.getLatitude(), store.getLongitude());
    }

    @Override
    public String getTitle() {
        return store.getStreetAddress();
    }

    @Override
    public String getSnippet() {
        return store.getName();
    }
}
