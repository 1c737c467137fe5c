package com.privaria.bff.mobile.client.model;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Deserializer to turn a raw server response into promo codes
 */
public class PromoCodeDeserializer implements JsonDeserializer<PromoCode> {

    private final String TAG = PromoCodeDeserializer.class.getSimpleName();

    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The 'Z' is quoted, so it is matched as a literal character; the formatter is set to UTC,
     * the zone the server writes.
     */
    private static final SimpleDateFormat FORMATTER_WITH_TZ =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static { FORMATTER_WITH_TZ.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    @Override
    public PromoCode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        PromoCode promoCode = new PromoCode();
        JsonObject jsonObject = json.getAsJsonObject();

        promoCode.id = parseString(jsonObject, "id");
        promoCode.code = parseString(jsonObject, "code");
        promoCode.promoCodeId = parseString(jsonObject, "promoCodeId");

        // The date-only pattern is tried only when the timestamp pattern yields null. If both fail
        // the date stays null, which isAvailableNow treats as no lower bound.
        promoCode.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER_WITH_TZ, false);
        if(promoCode.effectiveDate == null) {
            promoCode.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER, false);
        }

        // Only a date-only expiration is moved to the end of the day. The timestamp pattern
        // passes false and keeps its parsed time.
        promoCode.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER_WITH_TZ, false);
        if(promoCode.expirationDate == null) {
            promoCode.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER, true);
        }

        promoCode.purchaseNeeded = jsonObject.get("purchaseNeeded").getAsBoolean();
        // itemLimit stays null unless the element passes the same check that parseString uses.
        if(jsonObject.get("itemLimit") != null && !jsonObject.get("itemLimit").isJsonNull()) {
            promoCode.itemLimit = jsonObject.get("itemLimit").getAsInt();
        }

        TypeToken<PromoCodeDiscount> discountType = new TypeToken<PromoCodeDiscount>() {};
        promoCode.discount = context.deserialize(jsonObject.get("discount"), discountType.getType());

        return promoCode;
    }

    /**
     * Returns null instead of throwing when the object is null or the key's element fails either
     * check. Callers treat null as absent.
     */
    private String parseString(JsonObject jsonObject, String key) {

        if(jsonObject != null && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            return jsonObject.get(key).getAsString();
        }
        return null;
    }

    private Date parseDateString(JsonObject jsonObject, String key, SimpleDateFormat formatter, boolean isExpiration) {

        String value = parseString(jsonObject, key);

        if(value != null) {
            try {
                Date date;
                synchronized (formatter) {
                    date = formatter.parse(value);
                }
                /* expiration dates are given as a day starting at 00:00:00,
                 * so move them to the end of that day
                 */
                if(isExpiration) {
                    // Calendar.getInstance uses the device default zone, so the end of day is
                    // local to the device.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);
                    date = cal.getTime();
                }
                return date;
            } catch (ParseException e) {
                // Parse failures are logged and swallowed. The null return lets the caller try the
                // next pattern.
                Log.e(TAG, "Unable to parse date into date object: " + e.getMessage());
            }
        }
        return null;
    }
}
