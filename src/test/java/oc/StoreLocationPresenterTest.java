package oc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b9.MapReadyRegistrar;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import pa.SessionManager;
import session.SessionProvider;
import stores.StoreTestSupport;
import xe.StoreSession;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private SessionProvider session;
    private StoreSession storeSession;
    private StoreLocationPresenter presenter;
    private List<Store> stores;
    private final RecordingView view = new RecordingView();

    static final class RecordingView implements StoreLocationView {
        final List<String> shown = new ArrayList<>();
        Map<String, List<StoreOperation>> hours;

        @Override public void showTitle(String title) { shown.add("title " + title); }
        @Override public void showAddress(String address) { shown.add("address " + address); }
        @Override public void showDescription(String description) { shown.add("description " + description); }
        @Override public void showCity(String city) { shown.add("city " + city); }
        @Override public void showDistance(String distance) { shown.add("distance " + distance); }
        @Override public void showPhone(String phoneNumber) { shown.add("phone " + phoneNumber); }
        @Override public void showAccept(String accept) { shown.add("accept " + accept); }
        @Override public void showHours(Map<String, List<StoreOperation>> data) { hours = data; }
        @Override public void hideHours() { shown.add("no hours"); }
        @Override public void showLocation(double lat, double lon) { shown.add("pin " + lat + "," + lon); }
        @Override public void checkLocationPermission() { }
        @Override public void onMapReadyStyle() { shown.add("map ready"); }
        @Override public void callPhone(String number) { shown.add("call " + number); }
        @Override public void openDirections(String location) { shown.add("directions " + location); }
        @Override public void openDashboard() { shown.add("home"); }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
        stores = StoreTestSupport.stores(StoreTestSupport.backend(server));
        session = new SessionProvider(new SessionManager(context));
        storeSession = new StoreSession(context);
        presenter = new StoreLocationPresenter(context, StoreTestSupport.backend(server), session, storeSession, new MapReadyRegistrar());
        presenter.attach(view);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aStoreShowsItsDetailsAndStartsAnOrder() throws Exception {
        presenter.loadStore(stores.get(0));
        assertTrue(view.shown.toString(), view.shown.containsAll(List.of("title East Kellogg & Rock Rd", "city Wichita, KS 67207",
                "accept Order Ahead · Mobile Pay", "phone (316) 555-0142", "distance 1.8 mi")));
        assertEquals(7, view.hours.size());

        presenter.onLocation(StoreTestSupport.location(37.6781, -97.2452));
        assertEquals("distance 0.0 mi", view.shown.get(view.shown.size() - 1));

        presenter.onMapReady();
        assertTrue(view.shown.containsAll(List.of("pin 37.6781,-97.2452", "map ready")));

        presenter.startOrder(stores.get(0));
        assertEquals("4127", storeSession.getCurrentStoreId());
        assertEquals("home", view.shown.get(view.shown.size() - 1));
    }

    @Test
    public void aTemporarilyClosedStoreHasNoHours() {
        presenter.loadStore(stores.get(2));
        assertTrue(view.shown.contains("no hours"));
    }

    @Test
    public void favouritesAreSavedOnTheAccount() throws Exception {
        presenter.loadStore(stores.get(0));
        presenter.addFavorite("4127");
        StoreTestSupport.await(() -> session.isFavorite(stores.get(0)));
        RecordedRequest saved = null;
        for (int i = server.getRequestCount(); i > 0; i--) {
            saved = server.takeRequest();
        }
        assertEquals("POST /mobile-bff/profiles/me/preferredStores/4127", saved.getMethod() + " " + saved.getPath());

        presenter.removeFavorite("4127");
        StoreTestSupport.await(() -> !session.isFavorite(stores.get(0)));
    }
}
