package pa;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user's session: the auth token kept in the "sessionPrefs" settings.
 */
@Singleton
public class SessionManager {
    private static final String PREFS = "sessionPrefs";
    private static final String KEY_TOKEN = "authToken";

    private final SharedPreferences prefs;

    @Inject
    public SessionManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    /** Null signs out. */
    public void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isSignedIn() {
        return getToken() != null;
    }
}
