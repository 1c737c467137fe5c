package xe;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The store the user is at or last chose, kept across launches; null until one is set.
 */
@Singleton
public class StoreSession {
    private static final String KEY_CURRENT_STORE = "currentStoreId";

    private final SharedPreferences preferences;

    @Inject
    public StoreSession(Context context) {
        preferences = context.getSharedPreferences("storeSession", Context.MODE_PRIVATE);
    }

    public String getCurrentStoreId() {
        return preferences.getString(KEY_CURRENT_STORE, null);
    }

    public void setCurrentStoreId(String storeId) {
        preferences.edit().putString(KEY_CURRENT_STORE, storeId).apply();
    }
}
