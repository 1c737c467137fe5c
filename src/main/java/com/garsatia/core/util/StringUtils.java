/*
 * Collects the library's string constants in one place: keys and unique names for background work,
 * the platform source and version label, event types and names, algorithm names, report source
 * kinds, and commerce event names with their property tags. All values are compile-time constants.
 * The nested Companion has no members and exists only as the static Companion instance.
 */
package com.garsatia.core.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StringUtils {

    public static final Companion Companion = new Companion(null);

    public static final String WORKER_KEY_APIKEY = "Api";

    public static final String WORKER_KEY_PAYLOAD = "Payload";

    public static final String WORKER_KEY_MOBILE_REPORT_REQUEST = "MobileReportRequest";

    public static final String WORKER_UNIQUE_NAME = "GarsatiaSendInformation";

    public static final String WORKER_UNIQUE_NAME_FINGERPRINT = "GarsatiaSendFingerprint";

    public static final String source = "android";

    private static final String GARSATIA_ANDROID = "-ravelinandroid";

    /**
     * The value ends with the GARSATIA_ANDROID suffix. Keep the two in step if the suffix changes.
     */
    public static final String garsatiaVersion = "1.0.2-ravelinandroid";

    /**
     * Casing differs between constants: the paste and track types are lower-case, while login,
     * logout and the event names are upper-case, so copy values exactly.
     */
    public static final String EVENT_TYPE_PASTE = "paste";

    public static final String EVENT_NAME_PASTE = "PASTE";

    public static final String EVENT_TYPE_TRACK = "track";

    public static final String EVENT_TYPE_LOGIN = "LOGIN";

    public static final String EVENT_TYPE_LOGOUT = "LOGOUT";

    public static final String EVENT_NAME_PAGE_LOAD = "PAGE_LOADED";

    /**
     * Both are standard Java algorithm names: SHA-256 for a message digest and SHA1PRNG for a
     * SecureRandom generator.
     */
    public static final String ENCRYPTION_ALGORITHM_SHA256 = "SHA-256";

    public static final String ENCRYPTION_ALGORITHM_SHA1PRNG = "SHA1PRNG";

    /**
     * Holds the sixteen upper-case hexadecimal digits in order, so the character at index n is the
     * digit for value n; for example, index 10 is 'A' and index 15 is 'F'.
     */
    public static final String chars = "0123456789ABCDEF";

    public static final String MOBILE_REPORT_SOURCE_CLICKSTREAM = "clickstream";

    public static final String MOBILE_REPORT_SOURCE_FINGERPRINT = "fingerprint";

    public static final String MOBILE_REPORT_SOURCE_PANICS = "panic";

    public static final String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";

    public static final String REMOVE_FROM_WISHLIST = "REMOVE_FROM_WISHLIST";

    public static final String VIEW_CONTENT = "VIEW_CONTENT";

    public static final String ADD_TO_CART = "ADD_TO_CART";

    public static final String REMOVE_FROM_CART = "REMOVE_FROM_CART";

    public static final String SELECT_OPTION = "SELECT_OPTION";

    public static final String SEARCH = "SEARCH";

    /**
     * Several tag constants share the values "itemName" and "quantity" across events. Each is a
     * separate constant, so changing one leaves the others unchanged.
     */
    public static final String ADD_TO_CART_ITEM_NAME_TAG = "itemName";

    public static final String ADD_TO_CART_QUANTITY_TAG = "quantity";

    public static final String ADD_TO_WISHLIST_ITEM_NAME_TAG = "itemName";

    public static final String REMOVE_FROM_CART_ITEM_NAME_TAG = "itemName";

    public static final String REMOVE_FROM_CART_QUANTITY_TAG = "quantity";

    public static final String REMOVE_FROM_WISHLIST_ITEM_NAME_TAG = "itemName";

    public static final String SELECT_OPTION_OPTION_TAG = "option";

    public static final String SELECT_OPTION_OPTION_VALUE_TAG = "optionValue";

    public static final String SEARCH_VALUE_TAG = "searchValue";

    public static final String VIEW_CONTENT_TYPE = "contentType";



    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
