/*
 * Turns one reward JSON object into a Reward. Display text and image ids come from a nested
 * content object; ids, dates, configuration and redemption flags come from the top level. Each
 * date is tried against a UTC timestamp pattern first and then a date-only pattern. Both
 * formatters are static and shared across calls, so each parse locks on its formatter. The
 * configuration object is handed back to the Gson context, which applies whatever adapter is
 * registered for RewardConfig.
 */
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
 * Deserializer to turn a raw server response into rewards
 */
public class RewardDeserializer implements JsonDeserializer<Reward> {

    /**
     * Log tag used when a date string cannot be parsed.
     */
    private final String TAG = RewardDeserializer.class.getSimpleName();

    /**
     * No zone is set here, so date-only values are read as midnight in the device's default time
     * zone.
     */
    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat FORMATTER_WITH_TZ =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static { FORMATTER_WITH_TZ.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    @Override
    public Reward deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Reward reward = new Reward();
        JsonObject jsonObject = json.getAsJsonObject();

        // The content object is optional; without it title, description and the image ids stay
        // null, and Reward.checkContract then rejects the reward.
        if(jsonObject.get("content") != null && !jsonObject.get("content").isJsonNull()) {
            JsonObject contentObject = jsonObject.get("content").getAsJsonObject();
            reward.title = parseString(contentObject, "title");
            reward.description = parseString(contentObject, "description");
            reward.termsAndConditions = parseString(contentObject, "termsAndConditions");
            reward.colorScheme = parseString(contentObject, "colorScheme");
            reward.bannerImageId = parseString(contentObject, "bannerImageId");
            // The JSON key detailImageId fills fullscreenImageId.
            reward.fullscreenImageId = parseString(contentObject, "detailImageId");
            reward.thumbnailImageId = parseString(contentObject, "thumbnailImageId");
            reward.trackingType = parseString(contentObject, "trackingType");
        }

        reward.id = parseString(jsonObject, "rewardId");
        reward.contentId = parseString(jsonObject, "contentId");

        // Each date tries the timestamp pattern first, then the date-only pattern when that yields
        // null. Only a date-only expiration is moved to the end of the day.
        reward.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER_WITH_TZ, false);
        if(reward.effectiveDate == null) {
            reward.effectiveDate = parseDateString(jsonObject, "effectiveDate", FORMATTER, false);
        }

        reward.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER_WITH_TZ, false);
        if(reward.expirationDate == null) {
            reward.expirationDate = parseDateString(jsonObject, "expirationDate", FORMATTER, true);
        }

        // The redemption date uses the same two-pattern fallback but is not moved to the end of
        // the day.
        reward.redeemedDate = parseDateString(jsonObject, "redemptionDate", FORMATTER_WITH_TZ, false);
        if(reward.redeemedDate == null) {
            reward.redeemedDate = parseDateString(jsonObject, "redemptionDate", FORMATTER, false);
        }
        // The acknowledgement date tries only the timestamp pattern, so a date-only value is
        // logged and left null.
        reward.acknowledgementDate = parseDateString(jsonObject, "acknowledgmentDate", FORMATTER_WITH_TZ, false);
        TypeToken<RewardConfig> rewardConfigType = new TypeToken<RewardConfig>() {};
        reward.config = (RewardConfig) context.deserialize(jsonObject.get("configuration"), rewardConfigType.getType());

        // These three keys must be present: get returns null for a missing key, so getAsBoolean
        // would throw.
        reward.orderAheadRedemptionEnabled = jsonObject.get("orderAheadRedemptionEnabled").getAsBoolean();
        reward.inStoreRedemptionEnabled = jsonObject.get("inStoreRedemptionEnabled").getAsBoolean();
        reward.purchaseNeeded = jsonObject.get("purchaseNeeded").getAsBoolean();

        return reward;
    }

    private String parseString(JsonObject jsonObject, String key) {

        if(jsonObject != null && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            return jsonObject.get(key).getAsString();
        }
        return null;
    }

    /**
     * Returns null when the key is missing, is JSON null, or does not match the pattern, so the
     * caller can fall back to the other formatter.
     */
    private Date parseDateString(JsonObject jsonObject, String key, SimpleDateFormat formatter, boolean isExpiration) {

        String value = parseString(jsonObject, key);

        if(value != null) {
            try {
                Date date;
                // SimpleDateFormat keeps mutable state during parse, and these static instances
                // are shared, so the lock keeps concurrent deserializations from corrupting each
                // other's results.
                synchronized (formatter) {
                    date = formatter.parse(value);
                }
                /* expiration dates are given as a day starting at 00:00:00,
                 * so move them to the end of that day
                 */
                if(isExpiration) {
                    // Calendar.getInstance uses the default zone, the same zone FORMATTER parsed
                    // in, so a date-only expiration read as local midnight becomes 23:59:59.999 of
                    // that same local day.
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
                // A failed parse is only logged; control falls through to return null.
                Log.e(TAG, "Unable to parse date into date object: " + e.getMessage());
            }
        }
        return null;
    }
}
