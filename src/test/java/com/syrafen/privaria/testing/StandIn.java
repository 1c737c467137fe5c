package com.syrafen.privaria.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.AppComponent;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import pa.SessionManager;
import xe.StoreSession;

/**
 * The backend stand-in on this machine for screen tests, on a Wednesday noon in its stores' zone
 * (stores open), the app's client pointed at it; accounts sign in and its state is set up and
 * read back through its own API, as another phone would.
 */
public final class StandIn {
    public static final String PAT = "pat@example.com";
    public static final String PASSWORD = "Sunshine-2026";
    private static FoodMenu menu;
    public final BackendStub stub;

    public StandIn() throws Exception {
        stub = new BackendStub(0, Paths.get("stubs/data"), Clock.fixed(wednesdayNoon(), ZoneOffset.UTC));
        stub.start();
        System.setProperty("privaria.bffUrl", stub.getBaseUrl());
    }

    /**
     * The first Wednesday 18:00 UTC (noon in the stores' zone) from now on: the tokens the stand-in
     * issues then are still live by this device's clock, which the app checks them against.
     */
    private static Instant wednesdayNoon() {
        ZonedDateTime noon = ZonedDateTime.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY))
                .truncatedTo(ChronoUnit.DAYS).withHour(18);
        return (noon.toInstant().isBefore(Instant.now()) ? noon.plusWeeks(1) : noon).toInstant();
    }

    public void stop() {
        System.clearProperty("privaria.bffUrl");
        stub.stop();
    }

    public static AppComponent app() {
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent();
    }

    public static SessionManager session() {
        return app().getSessionManager();
    }

    /** The answer to "VERB path" (null for no content); an error status fails with its body. */
    public JsonObject call(String method, String path, String token, String body) {
        try {
            return send(method, path, token, body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject send(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException(status + " " + text);
            }
            return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    /** The same call as the app's signed-in user, when there is one. */
    public JsonObject call(String method, String path, String body) {
        return call(method, path, session().isSignedIn() ? session().getToken().getValue() : null, body);
    }

    /** A session token of the account. */
    public String token(String email, String password) {
        return call("POST", "sessions/login", null,
                "{\"emailAddress\":\"" + email + "\",\"password\":\"" + password + "\"}").get("authToken").getAsString();
    }

    /** A new confirmed account; answers its token. */
    public String enroll(String email, String givenName) {
        call("POST", "enroll", null, "{\"emailAddress\":\"" + email + "\",\"password\":\"" + PASSWORD
                + "\",\"givenName\":\"" + givenName + "\",\"familyName\":\"Lee\"}");
        stub.confirmAccount(email);
        return token(email, PASSWORD);
    }

    /** Signs the app in with what the sign-in screen would send (credentials or a provider's authority). */
    public void signIn(String loginBody) {
        JsonObject login = call("POST", "sessions/login", null, loginBody);
        session().signIn(new AuthToken(login.get("authToken").getAsString(), login.get("userId").getAsString()));
    }

    public void signInApp(String email, String password) {
        signIn("{\"emailAddress\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    public void signInAsPat() {
        signInApp(PAT, PASSWORD);
    }

    /** Pat signed in, at the store (as picked in the app). */
    public AppComponent signInAt(String storeId) {
        signInAsPat();
        new StoreSession(RuntimeEnvironment.getApplication()).setCurrentStoreId(storeId);
        return app();
    }

    /** The signed-in user's profile as the backend holds it now. */
    public JsonObject me() {
        return call("GET", "profiles/me", null);
    }

    public Profile profile() {
        return new Gson().fromJson(me(), Profile.class);
    }

    /** The app's answer to a backend call. */
    public static <T> T answer(Consumer<MainThreadCallback<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new MainThreadCallback<T>() {
            @Override
            protected void onAnswer(T result) {
                answer.set(result);
            }

            @Override
            protected void onFailure(Throwable error) {
                answer.set(new AssertionError(error));
            }
        });
        FakeBackend.await(() -> answer.get() != null);
        if (answer.get() instanceof AssertionError) {
            throw (AssertionError) answer.get();
        }
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    public static OrderAheadBag bag() {
        return app().getActivityComponent().getOrderAheadBag();
    }

    /** The app's bag with a line of the stand-in's menu item added. */
    public static OrderAheadBag bagWith(String productId, int count, double price) throws Exception {
        if (menu == null) {
            menu = StubMenu.load();
        }
        FoodItem item = menu.getFoodItem(productId);
        OrderAheadBag bag = bag();
        bag.addItem(new BagItem.Builder().setId(item.getId()).setParentId(item.getId()).setPlu(item.getPlu())
                .setName(item.getName()).setCount2(count).setAveragePrice(price).build(), menu);
        return bag;
    }

    /** A screen that calls the given start helper, and the intent that helper started. */
    public static Intent startedBy(Consumer<AppCompatActivity> startHelper) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        startHelper.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }
}
