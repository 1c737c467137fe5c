package util;

import android.content.Context;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;

/**
 * A store's second address line: "City, ST 12345".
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
}
