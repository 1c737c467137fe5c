package m8;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Kept across launches: the store where the user last picked up an order (its number and place)
 * and how many gift cards (stored value cards) the user holds.
 */
@Singleton
public class StoreSettings {
    private final SharedPreferences preferences;

    @Inject
    public StoreSettings(Context context) {
        preferences = context.getSharedPreferences("storeSettings", Context.MODE_PRIVATE);
    }

    public String getLastPickupStoreId() {
        return preferences.getString("lastPickupStoreId", null);
    }

    /** Null until a pickup store has been chosen. */
    public Location getLastPickupLocation() {
        if (!preferences.contains("lastPickupLatitude")) {
            return null;
        }
        Location location = new Location("store");
        location.setLatitude(Double.longBitsToDouble(preferences.getLong("lastPickupLatitude", 0)));
        location.setLongitude(Double.longBitsToDouble(preferences.getLong("lastPickupLongitude", 0)));
        return location;
    }

    public void setLastPickup(String storeId, double latitude, double longitude) {
        preferences.edit()
                .putString("lastPickupStoreId", storeId)
                .putLong("lastPickupLatitude", Double.doubleToRawLongBits(latitude))
                .putLong("lastPickupLongitude", Double.doubleToRawLongBits(longitude))
                .apply();
    }

    public int getStoredValueCardCount() {
        return preferences.getInt("storedValueCardCount", 0);
    }

    public void setStoredValueCardCount(int count) {
        preferences.edit().putInt("storedValueCardCount", count).apply();
    }
}
