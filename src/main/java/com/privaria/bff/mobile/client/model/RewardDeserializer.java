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
 * Deserializer to turn a raw server response into rewards
 */
public class RewardDeserializer implements v<Reward> {

    private final String TAG = RewardDeserializer.class.getSimpleName();

    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat FORMATTER_WITH_TZ =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    @Override
    public Reward deserialize(w json, Type typeOfT, u context) throws A {

        Reward reward = new Reward();
        z jsonObject = json.j();

        // Display fields live under the nested "content" object. If that lookup is null they all
        // stay null, and checkContract then rejects the reward.
        if(jsonObject.a("content") != null) {
            z contentObject = jsonObject.a("content").j();
            reward.title = parseString(contentObject, "title");
            reward.description = parseString(contentObject, "description");
            reward.termsAndConditions = parseString(contentObject, "termsAndConditions");
            reward.colorScheme = parseString(contentObject, "colorScheme");
            reward.bannerImageId = parseString(contentObject, "bannerImageId");
            // The JSON key "detailImageId" fills fullscreenImageId.
            reward.fullscreenImageId = parseString(contentObject, "detailImageId");
            reward.thumbnailImageId = parseString(contentObject, "thumbnailImageId");
            reward.trackingType = parseString(contentObject, "trackingType");
        }

        // The reward id comes from "rewardId", not "id".
        reward.id = parseString(jsonObject, "rewardId");
        reward.contentId = parseString(jsonObject, "contentId");

        // The date-only pattern is tried first, then the timestamp pattern when that yields null.
        // Only a date-only expiration is moved to the end of the day.
        reward.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER, false);
        if(reward.effectiveDate == null) {
            reward.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER_WITH_TZ, false);
        }

        reward.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER, true);
        if(reward.expirationDate == null) {
            reward.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER_WITH_TZ, false);
        }

        // The redeemed date comes from the "redemptionDate" key.
        reward.redeemedDate = parseDateString(jsonObject, "redemptionDate", FORMATTER, false);
        if(reward.redeemedDate == null) {
            reward.redeemedDate = parseDateString(jsonObject, "redemptionDate", FORMATTER_WITH_TZ, false);
        }
        // Read only with the timestamp pattern, from the key spelled "acknowledgmentDate".
        reward.acknowledgementDate = parseDateString(jsonObject, "acknowledgmentDate", FORMATTER_WITH_TZ, false);
        a_2<RewardConfig> rewardConfigType = new a_2<RewardConfig>() {};
        reward.config = (RewardConfig) context.a(jsonObject.a("configuration"), rewardConfigType.getType());

        reward.orderAheadRedemptionEnabled = jsonObject.a("orderAheadRedemptionEnabled").c();
        reward.inStoreRedemptionEnabled = jsonObject.a("inStoreRedemptionEnabled").c();
        reward.purchaseNeeded = jsonObject.a("purchaseNeeded").c();

        return reward;
    }

    /**
     * Returns null instead of throwing when the object is null or the key's element fails either
     * check.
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
                // A failed parse is logged and yields null, letting the caller fall back to the
                // next pattern.
                Date date = formatter.parse(value);
                /* expiration dates are given as a day starting at 00:00:00,
                 * so move them to the end of that day
                 */
                if(isExpiration) {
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
                Log.e(TAG, "Unable to parse date into date object: " + e.getMessage());
            }
        }
        return null;
    }
}
