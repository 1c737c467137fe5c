/*
 * Draws each store held by a map clustering manager as a marker whose icon depends on whether the
 * store is open. Cluster drawing is left to the default renderer.
 */
package rendering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.syrafen.privaria.R;

import clustering.StoreClusterItem;
import util.StoreAddressFormatter;

/**
 * Store markers: the store pin for an open store, a grey pin for one that is not open.
 */
public class StoreClusterRenderer extends DefaultClusterRenderer<StoreClusterItem> {

    public StoreClusterRenderer(Context context, GoogleMap map, ClusterManager<StoreClusterItem> clusterManager) {
        super(context, map, clusterManager);
    }

    @Override
    protected void onBeforeClusterItemRendered(StoreClusterItem item, MarkerOptions markerOptions) {
        // The icon is picked just before the marker is created, so the open state read through
        // StoreAddressFormatter at that moment decides between the normal and the closed pin.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(StoreAddressFormatter.isOpen(item.getStore())
                ? R.drawable.ic_store_location_marker : R.drawable.ic_store_location_marker_closed));
    }
}
