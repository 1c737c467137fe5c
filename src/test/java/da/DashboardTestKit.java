package da;

import com.google.gson.GsonBuilder;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OfferDeserializer;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * For the home screen's presenter tests: a backend that answers each path with the response set
 * for it (404 otherwise), a DashboardView that records the calls it gets, and a wait that runs
 * the main looper until a condition holds.
 */
public final class DashboardTestKit {
    public final MockWebServer server = new MockWebServer();
    public final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final DashboardView view = (DashboardView) Proxy.newProxyInstance(DashboardView.class.getClassLoader(),
            new Class<?>[]{DashboardView.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args != null ? Arrays.deepToString(args) : "[]"));
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    public DashboardTestKit() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().replaceFirst("\\?.*", "");
                MockResponse answer = answers.get(path);
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    public BffService service() {
        return new RetrofitBffService(null, null, null, server.url("/").toString(), false, false, null);
    }

    /** The client of the routes the facade lacks, reading offers by their deserializer as the app's does. */
    public APIService api() {
        return new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create(
                new GsonBuilder().registerTypeAdapter(Offer.class, new OfferDeserializer()).create()))
                .build().create(APIService.class);
    }

    public void answer(String path, int code, String body) {
        answers.put(path, new MockResponse().setResponseCode(code).setBody(body));
    }

    public static String data(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", file)), StandardCharsets.UTF_8);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    public boolean called(String call) {
        synchronized (calls) {
            return calls.contains(call);
        }
    }

    public boolean calledName(String method) {
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.startsWith(method + "["));
        }
    }
}
