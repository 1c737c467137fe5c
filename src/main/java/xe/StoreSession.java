package xe;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.bff.mobile.client.model.Store;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The store the user is ordering from or visiting: its number, kept in the "sessionPrefs" settings.
 */
@Singleton
public class StoreSession {
    private static final String KEY_STORE_ID = "currentStoreId";

    private final SharedPreferences prefs;

    @Inject
    public StoreSession(Context context) {
        prefs = context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
    }

    public String getCurrentStoreId() {
        return prefs.getString(KEY_STORE_ID, null);
    }

    public void setCurrentStoreId(String storeId) {
        prefs.edit().putString(KEY_STORE_ID, storeId).apply();
    }

    public void setCurrentStore(Store store) {
        setCurrentStoreId(store.getNumber());
    }
}
