package rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.TouchInterceptingMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import clustering.StoreClusterItem;
import okhttp3.mockwebserver.MockWebServer;
import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class StoreClusterRendererTest {

    @Test
    public void openAndClosedStoresGetTheirPinsAndATapPicksTheStore() throws Exception {
        List<Store> stores;
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
            stores = StoreTestSupport.stores(StoreTestSupport.backend(server));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchInterceptingMapView view = new TouchInterceptingMapView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        StoreTestSupport.layout(activity.getWindow().getDecorView());
        view.onCreate(null);
        GoogleMap[] ready = new GoogleMap[1];
        view.getMapAsync(map -> ready[0] = map);
        StoreTestSupport.await(() -> ready[0] != null);
        GoogleMap map = ready[0];
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.71, -97.34), 12));

        ClusterManager<StoreClusterItem> clusters = new ClusterManager<>(activity, map);
        map.setOnMarkerClickListener(clusters);
        clusters.setRenderer(new StoreClusterRenderer(activity, map, clusters));
        List<Store> picked = new ArrayList<>();
        clusters.setOnClusterItemClickListener(item -> picked.add(item.getStore()));
        for (Store store : stores) {
            clusters.addItem(new StoreClusterItem(store));
        }
        clusters.cluster();

        assertEquals(3, map.getMarkers().size());
        for (Marker marker : map.getMarkers()) {
            boolean closed = marker.getTitle().equals(stores.get(2).getStreetAddress());
            assertEquals(closed ? R.drawable.ic_store_location_marker_closed : R.drawable.ic_store_location_marker,
                    marker.getIcon().getResourceId());
        }

        Point at = map.getProjection().toScreenLocation(new LatLng(stores.get(1).getLatitude(), stores.get(1).getLongitude()));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0) == stores.get(1));
    }
}
