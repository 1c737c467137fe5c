package xe;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The store the user is ordering from or visiting: its number and place, kept in the "sessionPrefs"
 * settings. It is the one chosen store: home, the order drawer, the menu and checkout read it here.
 */
@Singleton
public class StoreSession {
    private static final String KEY_STORE_ID = "currentStoreId";
    private static final String KEY_LATITUDE = "currentStoreLatitude";
    private static final String KEY_LONGITUDE = "currentStoreLongitude";

    private final SharedPreferences prefs;

    @Inject
    public StoreSession(Context context) {
        prefs = context.getSharedPreferences("sessionPrefs", Context.MODE_PRIVATE);
    }

    public String getCurrentStoreId() {
        return prefs.getString(KEY_STORE_ID, null);
    }

    /** A store known by its number alone: its place is not known. */
    public void setCurrentStoreId(String storeId) {
        prefs.edit().putString(KEY_STORE_ID, storeId).remove(KEY_LATITUDE).remove(KEY_LONGITUDE).apply();
    }

    public void setCurrentStore(Store store) {
        setCurrentStore(store.getNumber(), store.getLatitude(), store.getLongitude());
    }

    public void setCurrentStore(String storeId, double latitude, double longitude) {
        prefs.edit()
                .putString(KEY_STORE_ID, storeId)
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(longitude))
                .apply();
    }

    /** Null while no store, or one known by its number alone, is chosen. */
    public Location getCurrentStoreLocation() {
        if (!prefs.contains(KEY_LATITUDE)) {
            return null;
        }
        Location location = new Location("store");
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(KEY_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(KEY_LONGITUDE, 0)));
        return location;
    }
}
