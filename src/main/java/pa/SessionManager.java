package pa;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import common.bff.client.core.base.auth.TokenStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user's session: the backend token, kept in the "sessionPrefs" file so it
 * outlives the process. The backend client reads the token from here for every call, and tells
 * this class when the backend no longer takes it.
 */
@Singleton
public class SessionManager implements TokenStore, BffService.SessionHandler {
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private AuthToken token;

    @Inject
    public SessionManager(Context context) {
        preferences = context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_TOKEN, null);
        token = stored == null ? null : gson.fromJson(stored, AuthToken.class);
    }

    @Override
    public synchronized AuthToken getToken() {
        return token;
    }

    public synchronized boolean isSignedIn() {
        return token != null;
    }

    /** Starts the session of a user who has just signed in. */
    public synchronized void signIn(AuthToken newToken) {
        token = newToken;
        preferences.edit().putString(KEY_TOKEN, gson.toJson(newToken)).apply();
    }

    /** Ends the session; the next backend calls go out without a token. */
    public synchronized void signOut() {
        token = null;
        preferences.edit().remove(KEY_TOKEN).apply();
    }

    /**
     * Tells the backend while the call still carries the token; the session here ends with its
     * answer, whatever it is, and then runs on the main thread.
     */
    public void logOut(BffService bffService, Runnable then) {
        bffService.logoutMe2(new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                signOut();
                then.run();
            }

            @Override
            protected void onFailure(Throwable error) {
                signOut();
                then.run();
            }
        });
    }

    @Override
    public void onSessionExpired() {
        signOut();
    }
}
