package stores;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreList;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.testing.FakeBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Helpers of the store tests: the stand-in server's store data, a backend client on a local
 * server, waiting for answers that come back through the main thread, and laying out lists.
 */
public final class StoreTestSupport {
    private StoreTestSupport() {
    }

    public static String storesJson() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data/stores.json")), StandardCharsets.UTF_8);
    }

    public static BffService backend(MockWebServer server) {
        return new RetrofitBffService(null, null, null, server.url("/mobile-bff/").toString(), false, false, null);
    }

    /** The stores the server answers, read through the backend client. */
    public static List<Store> stores(BffService service) throws InterruptedException {
        AtomicReference<StoreList> answer = new AtomicReference<>();
        service.getStoreList2(37.69, -97.34, null, null, true, new BffService.ResultCallback<StoreList>() {
            @Override
            public void onResult(StoreList result) {
                answer.set(result);
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        await(() -> answer.get() != null);
        return answer.get().getStores();
    }

    /** A server that answers the store list with the stand-in's stores and 204 to anything else. */
    public static Dispatcher storeServer(String storesBody) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains("location/stores")) {
                    return new MockResponse().setBody(storesBody);
                }
                return new MockResponse().setResponseCode(204);
            }
        };
    }

    /** The device's last known position, with the location permission granted. */
    public static void locateDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
    }

    public static Location location(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        FakeBackend.await(condition);
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
