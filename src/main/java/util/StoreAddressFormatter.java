/*
 * Builds the address line, opening-state text and distance text that the store screens show, and
 * tests whether a store is near a location. Address parts pass through join and the
 * store_address_city_line string, and blank parts are dropped with their separator. Status text
 * picks a string resource by the open-status state and fills in the time that message needs.
 * Distances are converted through UnitValue.in to miles for display and to meters for comparing.
 */
package util;

import static util.ActivityUtils.isBlank;

import android.content.Context;
import android.location.Location;

import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.StoreOpenStatus;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.R;
import com.syrafen.privaria.config.AppConfig;

import geo.SphericalMath;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * A store's address and opening state as the screens show them.
 */
public final class StoreAddressFormatter {
    private StoreAddressFormatter() {
    }

    /** The line under the street: "Wichita, KS 67207". */
    public static String format(Context context, Store store) {
        return format(context, store.getCity(), store.getState(), store.getPostalCode());
    }

    /** Parts that are missing are left out with their separator. */
    public static String format(Context context, String city, String state, String postalCode) {
        // For example, state "KS" with a blank ZIP gives region "KS". City "Wichita" then gets the
        // city line with "KS", a blank city gives "KS" alone, and all blank parts give "".
        String region = join(" ", state, postalCode);
        if (isBlank(city)) {
            return region;
        }
        return isBlank(region) ? city : context.getString(R.string.store_address_city_line, city, region);
    }

    /** Open, with or without order ahead. */
    public static boolean isOpen(Store store) {
        StoreOpenStatus status = store.getOpenStatus();
        // A prefix test, so every state whose text begins with OPEN counts, whatever follows it. A
        // null status or null state counts as not open.
        return status != null && status.getState() != null && status.getState().startsWith("OPEN");
    }

    public static String formatOpenStatus(Context context, StoreOpenStatus status) {
        // A null status and a null state both fall to the unavailable text, as does any state the
        // switch does not list.
        String state = status == null ? null : status.getState();
        if (state == null) {
            return context.getString(R.string.store_status_unavailable);
        }
        switch (state) {
            case StoreOpenStatus.OPEN_OA_ACCEPTED_ENABLED:
                // Each case passes the time its message needs: the order-ahead close time while
                // order ahead runs, the open time when it starts later, and the next open time
                // when the store is closed.
                return context.getString(R.string.store_status_open_order_ahead, status.getOrderAheadCloseTime());
            case StoreOpenStatus.OPEN_OA_ACCEPTED_ENABLED_CLOSING_SOON:
                return context.getString(R.string.store_status_closing_soon, status.getOrderAheadCloseTime());
            case StoreOpenStatus.OPEN_OA_ACCEPTED_DISABLED_MORNING:
                return context.getString(R.string.store_status_order_ahead_later, status.getOrderAheadOpenTime());
            case StoreOpenStatus.OPEN_OA_ACCEPTED_DISABLED_EVENING:
            // Both states share the open-without-order-ahead text and take no time.
            case StoreOpenStatus.OPEN_OA_NOT_ACCEPTED:
                return context.getString(R.string.store_status_open_no_order_ahead);
            case StoreOpenStatus.CLOSED:
                return context.getString(R.string.store_status_closed, status.getNextOpenTime());
            case StoreOpenStatus.TEMPORARILY_CLOSED:
                return context.getString(R.string.store_status_temporarily_closed);
            default:
                return context.getString(R.string.store_status_unavailable);
        }
    }

    /** "1.8 mi". */
    public static String formatDistance(Context context, UnitValue distance) {
        // Locale.US keeps a dot as the decimal separator, and %.1f rounds to one place, so 1.84
        // miles gives "1.8".
        return context.getString(R.string.store_distance_miles,
                String.format(Locale.US, "%.1f", distance.in("MILE").getValue()));
    }

    /** Within the configured maximum store distance of the location. */
    public static boolean isStoreNearby(Location location, Store store, AppConfig config) {
        // The distance is compared with the configured maximum converted to meters; a store
        // exactly at the limit counts as nearby.
        double meters = SphericalMath.distanceBetween(new LatLng(location.getLatitude(), location.getLongitude()),
                new LatLng(store.getLatitude(), store.getLongitude()));
        return meters <= config.getMaxStoreDistance().in("METER").getValue();
    }

    private static String join(String separator, String first, String second) {
        if (isBlank(first)) {
            // Two blank parts give the empty string, never null.
            return isBlank(second) ? "" : second;
        }
        return isBlank(second) ? first : first + separator + second;
    }
}
