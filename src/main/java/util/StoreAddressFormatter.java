package util;

import android.content.Context;
import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;

/**
 * A store's second address line: "City, ST 12345"; and whether the user is at the store.
 */
public final class StoreAddressFormatter {
    private StoreAddressFormatter() {
    }

    public static String format(Context context, Store store) {
        return format(context, store.getCity(), store.getState(), store.getPostalCode());
    }

    public static String format(Context context, String city, String state, String postalCode) {
        return context.getString(R.string.store_address_line_2_template,
                city != null ? city : "", state != null ? state : "", postalCode != null ? postalCode : "").trim();
    }

    /** Within the configured distance of the store. */
    public static boolean isStoreNearby(Location location, Store store, AppConfig config) {
        float[] meters = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), store.getLatitude(), store.getLongitude(), meters);
        return meters[0] <= config.getMaxStoreDistance().in(UnitValue.METER).getDoubleValue();
    }
}
