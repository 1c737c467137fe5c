package xe;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.bff.mobile.client.model.Store;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The store the user is ordering from or visiting: its number, kept in the "sessionPrefs" settings,
 * and the store itself while the app runs.
 */
@Singleton
public class StoreSession {
    private static final String KEY_STORE_ID = "currentStoreId";

    private final SharedPreferences prefs;
    private Store currentStore;

    @Inject
    public StoreSession(Context context) {
        prefs = context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
    }

    public String getCurrentStoreId() {
        return prefs.getString(KEY_STORE_ID, null);
    }

    /** A different store number forgets the store kept so far. */
    public synchronized void setCurrentStoreId(String storeId) {
        if (currentStore != null && !currentStore.getNumber().equals(storeId)) {
            currentStore = null;
        }
        prefs.edit().putString(KEY_STORE_ID, storeId).apply();
    }

    public synchronized Store getCurrentStore() {
        return currentStore;
    }

    public synchronized void setCurrentStore(Store store) {
        currentStore = store;
        prefs.edit().putString(KEY_STORE_ID, store.getNumber()).apply();
    }
}
