package stores;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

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

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
