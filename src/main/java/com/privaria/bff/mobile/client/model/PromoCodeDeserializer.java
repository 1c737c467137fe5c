package com.privaria.bff.mobile.client.model;

import android.util.Log;

import c.f.d.A;
import c.f.d.c.a_2;
import c.f.d.u;
import c.f.d.v;
import c.f.d.w;
import c.f.d.z;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Deserializer to turn a raw server response into promo codes
 */
public class PromoCodeDeserializer implements v<PromoCode> {

    private final String TAG = PromoCodeDeserializer.class.getSimpleName();

    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The 'Z' is quoted, so it is matched as a literal character and the time is read in the
     * formatter's default time zone.
     */
    private static final SimpleDateFormat FORMATTER_WITH_TZ =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    @Override
    public PromoCode deserialize(w json, Type typeOfT, u context) throws A {

        PromoCode promoCode = new PromoCode();
        z jsonObject = json.j();

        promoCode.id = parseString(jsonObject, "id");
        promoCode.code = parseString(jsonObject, "code");
        promoCode.promoCodeId = parseString(jsonObject, "promoCodeId");

        // The timestamp pattern is tried only when the date-only pattern yields null. If both fail
        // the date stays null, which isAvailableNow treats as no lower bound.
        promoCode.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER, false);
        if(promoCode.effectiveDate == null) {
            promoCode.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER_WITH_TZ, false);
        }

        // Only a date-only expiration is moved to the end of the day. The timestamp fallback
        // passes false and keeps its parsed time.
        promoCode.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER, true);
        if(promoCode.expirationDate == null) {
            promoCode.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER_WITH_TZ, false);
        }

        promoCode.purchaseNeeded = jsonObject.a("purchaseNeeded").c();
        // itemLimit stays null unless the element passes the same check that parseString uses.
        if(!jsonObject.a("itemLimit").p()) {
            promoCode.itemLimit = jsonObject.a("itemLimit").g();
        }

        a_2<PromoCodeDiscount> discountType = new a_2<PromoCodeDiscount>() {};
        promoCode.discount = context.a(jsonObject.a("discount"), discountType.getType());

        return promoCode;
    }

    /**
     * Returns null instead of throwing when the object is null or the key's element fails either
     * check. Callers treat null as absent.
     */
    private String parseString(z jsonObject, String key) {

        if(jsonObject != null && jsonObject.a(key) != null && !jsonObject.a(key).p()) {
            return jsonObject.a(key).m();
        }
        return null;
    }

    private Date parseDateString(z jsonObject, String key, SimpleDateFormat formatter, boolean isExpiration) {

        String value = parseString(jsonObject, key);

        if(value != null) {
            try {
                Date date = formatter.parse(value);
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
                    cal.set(Calendar.MILLISECOND, 59);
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
