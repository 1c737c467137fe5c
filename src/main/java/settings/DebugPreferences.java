package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the debug screens set on the device ("debugPreferences"): the backend environment chosen in
 * place of the bff_base_url setting, a custom menu, a mock store and a mock location.
 */
@Singleton
public class DebugPreferences {
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_ENVIRONMENT_MODE = "environmentMode";
    private static final String KEY_CUSTOM_MENU = "customMenu";
    private static final String KEY_MOCK_STORE = "mockStoreId";
    private static final String KEY_LATITUDE = "mockLatitude";
    private static final String KEY_LONGITUDE = "mockLongitude";

    private final SharedPreferences prefs;

    @Inject
    public DebugPreferences(Context context) {
        prefs = context.getSharedPreferences("debugPreferences", Context.MODE_PRIVATE);
    }

    /** The backend environment index (0 to 3) chosen over the setting, or null for none. */
    public Integer getEnvironment() {
        return prefs.contains(KEY_ENVIRONMENT) ? prefs.getInt(KEY_ENVIRONMENT, 0) : null;
    }

    /** Null goes back to the setting. Answers whether the choice was written. */
    public boolean setEnvironment(Integer environment, String mode) {
        SharedPreferences.Editor editor = prefs.edit();
        if (environment == null) {
            editor.remove(KEY_ENVIRONMENT).remove(KEY_ENVIRONMENT_MODE);
        } else {
            editor.putInt(KEY_ENVIRONMENT, environment).putString(KEY_ENVIRONMENT_MODE, mode);
        }
        return editor.commit();
    }

    public boolean hasCustomMenu() {
        return prefs.contains(KEY_CUSTOM_MENU);
    }

    public String getCustomMenu() {
        return prefs.getString(KEY_CUSTOM_MENU, null);
    }

    public void setCustomMenu(String menu) {
        prefs.edit().putString(KEY_CUSTOM_MENU, menu).apply();
    }

    public void clearCustomMenu() {
        prefs.edit().remove(KEY_CUSTOM_MENU).apply();
    }

    public boolean hasMockStore() {
        return prefs.contains(KEY_MOCK_STORE);
    }

    public int getMockStoreId() {
        return prefs.getInt(KEY_MOCK_STORE, 0);
    }

    public void setMockStoreId(int storeId) {
        prefs.edit().putInt(KEY_MOCK_STORE, storeId).apply();
    }

    public void clearMockStore() {
        prefs.edit().remove(KEY_MOCK_STORE).apply();
    }

    /** The mock location, or null when none is set. */
    public Location getLocation() {
        if (!prefs.contains(KEY_LATITUDE)) {
            return null;
        }
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(Double.longBitsToDouble(prefs.getLong(KEY_LATITUDE, 0)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong(KEY_LONGITUDE, 0)));
        return location;
    }

    /** Null clears it. */
    public void setLocation(Location location) {
        if (location == null) {
            prefs.edit().remove(KEY_LATITUDE).remove(KEY_LONGITUDE).apply();
        } else {
            prefs.edit()
                    .putLong(KEY_LATITUDE, Double.doubleToLongBits(location.getLatitude()))
                    .putLong(KEY_LONGITUDE, Double.doubleToLongBits(location.getLongitude()))
                    .apply();
        }
    }
}
