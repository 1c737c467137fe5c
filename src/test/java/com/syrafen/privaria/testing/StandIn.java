package com.syrafen.privaria.testing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.stub.BackendStub;
import com.syrafen.privaria.app.App;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in on this machine for screen tests, the app's client pointed at it; accounts
 * sign in and its state is set up and read back through its own API, as another phone would.
 */
public final class StandIn {
    public static final String PAT = "pat@example.com";
    public static final String PASSWORD = "Sunshine-2026";
    public final BackendStub stub;

    public StandIn() throws Exception {
        stub = new BackendStub(0);
        stub.start();
        System.setProperty("privaria.bffUrl", stub.getBaseUrl());
    }

    public void stop() {
        System.clearProperty("privaria.bffUrl");
        stub.stop();
    }

    /** The answer to "VERB path" (null for no content); an error status fails with its body. */
    public JsonObject call(String method, String path, String token, String body) {
        try {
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
                    throw new AssertionError(method + " " + path + ": " + status + " " + text);
                }
                return text.isEmpty() ? null : JsonParser.parseString(text).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject login(String email, String password) {
        return call("POST", "sessions/login", null, "{\"emailAddress\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** A session token of the account. */
    public String token(String email, String password) {
        return login(email, password).get("authToken").getAsString();
    }

    /** A new confirmed account; answers its token. */
    public String enroll(String email, String givenName) {
        call("POST", "enroll", null, "{\"emailAddress\":\"" + email + "\",\"password\":\"" + PASSWORD
                + "\",\"givenName\":\"" + givenName + "\",\"familyName\":\"Lee\"}");
        stub.confirmAccount(email);
        return token(email, PASSWORD);
    }

    /** Signs the app in as the account, as the sign-in screen would. */
    public void signInApp(String email, String password) {
        JsonObject login = login(email, password);
        ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSessionManager()
                .signIn(new AuthToken(login.get("authToken").getAsString(), login.get("userId").getAsString()));
    }
}
