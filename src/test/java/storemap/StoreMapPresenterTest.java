package storemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geo.StoreGeofenceRegistrar;
import location.LocationProvider;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stores.StoreTestSupport;
import xe.StoreSession;

@RunWith(RobolectricTestRunner.class)
public class StoreMapPresenterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private StoreMapPresenter presenter;
    private StoreSession storeSession;
    private final RecordingView view = new RecordingView();

    static final class RecordingView implements StoreMapView {
        List<Store> open;
        List<Store> closed;
        boolean noStores;
        boolean checkout;
        boolean finished;

        @Override
        public void showStores(Location center, List<Store> openStores, List<Store> closedStores) {
            open = openStores;
            closed = closedStores;
        }

        @Override
        public void showNoStoresError() {
            noStores = true;
        }

        @Override
        public void openCheckout() {
            checkout = true;
        }

        @Override
        public void showError(String message) {
        }

        @Override
        public void onRetryClicked() {
        }

        @Override
        public void finish() {
            finished = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationProvider locations = new LocationProvider(context);
        locations.setMockLocation(StoreTestSupport.location(37.69, -97.34));
        storeSession = new StoreSession(context);
        presenter = new StoreMapPresenter(context, StoreTestSupport.backend(server), locations,
                new AppConfig(Collections.singletonMap("maxStoreDistance", 8)), storeSession, new StoreGeofenceRegistrar(context));
        presenter.attachView(view);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void choosingAStoreTakingOrdersAheadGoesToCheckout() throws Exception {
        server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
        presenter.loadStores();
        StoreTestSupport.await(() -> view.open != null);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().contains("latitude=37.69") && request.getPath().contains("distance=8"));
        assertEquals(2, view.open.size());
        assertEquals("4150", view.closed.get(0).getNumber());

        presenter.onStoreSelected(view.closed.get(0));
        assertFalse(view.checkout);

        presenter.onStoreSelected(view.open.get(0));
        assertTrue(view.checkout);
        assertFalse(view.finished);
        assertEquals("4127", storeSession.getCurrentStoreId());
    }

    @Test
    public void fromTheHomeDialogThePickerClosesAfterChoosing() throws Exception {
        presenter.setFromMapDialog(true);
        server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
        Store store = StoreTestSupport.stores(StoreTestSupport.backend(server)).get(0);
        presenter.onStoreSelected(store);
        assertTrue(view.checkout && view.finished);
    }

    @Test
    public void noStoreNearbyIsAnError() throws Exception {
        server.setDispatcher(StoreTestSupport.storeServer("{\"stores\":[],\"preferredStores\":[]}"));
        presenter.loadStores();
        StoreTestSupport.await(() -> view.noStores);
        assertEquals(null, view.open);
    }
}
