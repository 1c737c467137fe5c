package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.bff.mobile.client.model.AuthToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import pa.SessionManager;

/**
 * What the screens read of the user's session: the session itself, the favourite stores kept
 * with it, and whether the signed-in features are on.
 */
@Singleton
public class SessionProvider {
    private final SessionManager sessionManager;
    private final SharedPreferences preferences;

    @Inject
    public SessionProvider(Context context, SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.preferences = context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
    }

    /** The signed-in user's token, or null when nobody is signed in. */
    public AuthToken getSession() {
        return sessionManager.getToken();
    }

    /** Numbers of the stores the user marked as favourites; none while signed out. */
    public Set<String> getFavorites() {
        if (!isEnabled()) {
            return Collections.emptySet();
        }
        return new HashSet<>(preferences.getStringSet("favorites", Collections.emptySet()));
    }

    /** The signed-in features (favourites and the like) are on while a user is signed in. */
    public boolean isEnabled() {
        return sessionManager.isSignedIn();
    }
}
