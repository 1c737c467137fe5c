package storemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import location.LocationProvider;
import okhttp3.mockwebserver.MockWebServer;
import pa.SessionManager;
import session.SessionProvider;
import stores.StoreTestSupport;
import subscription.Subscriptions.MapSubscription;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationMapPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private SessionProvider session;
    private MapSubscription subscription;
    private StoreLocationMapPresenter presenter;
    private final RecordingView view = new RecordingView();

    static final class RecordingView implements StoreLocationMapView {
        final List<String> calls = new ArrayList<>();
        boolean permission = true;
        List<Store> stores;
        Store detail;

        @Override public void moveCamera(double lat, double lng, int zoom) { calls.add("move " + lat + "," + lng + " " + zoom); }
        @Override public void animateMapCamera(double lat, double lng, int zoom) { calls.add("animate " + lat + "," + lng); }
        @Override public void clearMarkers() { calls.add("clear"); }
        @Override public void showStores(List<Store> stores, List<Store> favorites) { this.stores = stores; calls.add("stores " + stores.size()); }
        @Override public void onStoreListUpdated() { calls.add("updated"); }
        @Override public void showNoResultsDialog() { calls.add("no results"); }
        @Override public void hideListButton() { calls.add("hide list"); }
        @Override public void enableMyLocation() { calls.add("my location"); }
        @Override public boolean hasLocationPermission() { return permission; }
        @Override public void requestLocationPermission() { calls.add("ask permission"); }
        @Override public LatLng getMapCenter() { return new LatLng(37.7, -97.3); }
        @Override public UnitValue getSearchRadius() { return new UnitValue("METER", 4000f); }
        @Override public void openStoreDetail(Store store, boolean favorite) { detail = store; calls.add("detail " + favorite); }
        @Override public void openStoreSearch(LatLng center) { calls.add("search " + center.latitude); }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
        LocationProvider locations = new LocationProvider(context);
        locations.setMockLocation(StoreTestSupport.location(37.69, -97.34));
        session = new SessionProvider(new SessionManager(context));
        subscription = new MapSubscription(session, locations);
        subscription.bind(view);
        presenter = new StoreLocationMapPresenter(StoreTestSupport.backend(server), session);
        presenter.attachSubscription(subscription);
        presenter.attachView(view);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theMapOpensOnTheStoresAroundTheUser() throws Exception {
        presenter.start();
        presenter.setMapReady(true);
        StoreTestSupport.await(() -> view.stores != null);

        assertTrue(view.calls.toString(), view.calls.contains("move 37.69,-97.34 12"));
        assertEquals(3, view.stores.size());
        presenter.onStoreSelected(view.stores.get(0));
        assertEquals("4127", view.detail.getNumber());
        assertTrue(view.calls.contains("detail false"));
    }

    @Test
    public void withoutPermissionItAsksFirst() throws Exception {
        view.permission = false;
        presenter.start();
        assertEquals("[ask permission]", view.calls.toString());

        presenter.onLocationPermissionGranted();
        StoreTestSupport.await(() -> view.stores != null);
        assertEquals("my location", view.calls.get(1));
    }

    @Test
    public void anEmptyAreaSaysSoAndHidesTheList() throws Exception {
        server.setDispatcher(StoreTestSupport.storeServer("{\"stores\":[]}"));
        presenter.setMapReady(true);
        presenter.setSearchAreaEnabled(true);
        StoreTestSupport.await(() -> view.calls.contains("no results"));

        assertTrue(server.takeRequest().getPath().contains("distance=2"));
        assertTrue(view.calls.contains("hide list"));
    }

    @Test
    public void aNewFavouriteRefreshesTheList() throws Exception {
        presenter.start();
        StoreTestSupport.await(() -> view.stores != null);

        session.addFavorite(view.stores.get(2));
        StoreTestSupport.await(() -> view.calls.contains("updated"));
        presenter.onStoreSelected(view.stores.get(2));
        assertTrue(view.calls.contains("detail true"));
    }
}
