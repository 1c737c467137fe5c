package m8;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import javax.inject.Inject;
import javax.inject.Singleton;

import xe.StoreSession;

/**
 * Kept across launches: the store where the user last picked up an order (its number and place,
 * the chosen store of StoreSession) and how many gift cards (stored value cards) the user holds.
 */
@Singleton
public class StoreSettings {
    private final SharedPreferences preferences;
    private final StoreSession storeSession;

    @Inject
    public StoreSettings(Context context) {
        preferences = context.getSharedPreferences("storeSettings", Context.MODE_PRIVATE);
        storeSession = new StoreSession(context);
    }

    public String getLastPickupStoreId() {
        return storeSession.getCurrentStoreId();
    }

    /** Null until a pickup store has been chosen. */
    public Location getLastPickupLocation() {
        return storeSession.getCurrentStoreLocation();
    }

    public void setLastPickup(String storeId, double latitude, double longitude) {
        storeSession.setCurrentStore(storeId, latitude, longitude);
    }

    public int getStoredValueCardCount() {
        return preferences.getInt("storedValueCardCount", 0);
    }

    public void setStoredValueCardCount(int count) {
        preferences.edit().putInt("storedValueCardCount", count).apply();
    }
}
