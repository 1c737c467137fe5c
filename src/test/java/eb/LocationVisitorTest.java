package eb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockWebServer;
import stores.StoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class LocationVisitorTest {

    @Test
    public void aVisitIsRecordedAtTheNearestStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(StoreTestSupport.storeServer(StoreTestSupport.storesJson()));
            LocationVisitor visitor = new LocationVisitor(context, StoreTestSupport.backend(server));
            AtomicInteger visited = new AtomicInteger();

            visitor.visitLocation(StoreTestSupport.location(37.6781, -97.2452), visited::set);
            StoreTestSupport.await(() -> visited.get() != 0);

            assertEquals(4127, visited.get());
            String path = server.takeRequest().getPath();
            assertTrue(path, path.contains("distance=1") && path.contains("perPage=1"));
            assertTrue(context.getSharedPreferences("events", Context.MODE_PRIVATE).contains("visit_4127"));
        }
    }
}
