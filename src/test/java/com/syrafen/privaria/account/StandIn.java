package com.syrafen.privaria.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.app.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Consumer;

import pa.SessionManager;

/**
 * The backend stand-in on this machine for the account screens, the app pointed at it; its own
 * calls (as the signed-in user, when there is one) read and set up the accounts it holds.
 */
final class StandIn {
    final BackendStub stub = new BackendStub(0);
    final SessionManager session = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSessionManager();

    StandIn() throws Exception {
        stub.start();
        System.setProperty("privaria.bffUrl", stub.getBaseUrl());
    }

    void stop() {
        System.clearProperty("privaria.bffUrl");
        stub.stop();
    }

    JsonObject call(String method, String path, String body) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(stub.getBaseUrl() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json");
        if (session.isSignedIn()) {
            request.header("Authorization", "Bearer " + session.getToken().getValue());
        }
        try {
            String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
            return answer.isEmpty() ? null : JsonParser.parseString(answer).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the app in with what the sign-in screen would send (credentials or a provider's authority). */
    void signIn(String loginBody) {
        JsonObject token = call("POST", "sessions/login", loginBody);
        session.signIn(new AuthToken(token.get("authToken").getAsString(), token.get("userId").getAsString()));
    }

    void signInAsPat() {
        signIn("{\"emailAddress\":\"pat@example.com\",\"password\":\"Sunshine-2026\"}");
    }

    /** The signed-in user's profile as the backend holds it now. */
    JsonObject me() {
        return call("GET", "profiles/me", null);
    }

    Profile profile() {
        return new Gson().fromJson(me(), Profile.class);
    }

    /** A screen that calls the given start helper, and the intent that helper started. */
    static Intent startedBy(Consumer<AppCompatActivity> startHelper) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        startHelper.accept(caller);
        return shadowOf(caller).getNextStartedActivity();
    }
}
