/*
 * Builds a FoodDiscounts set for Gson from a JSON object holding a discounts array. deserialize
 * walks the array and turns each element into a FoodDiscount through deserializeDiscount. It
 * indexes each discount by every PLU in its configuration items and takes the dashboard banner
 * from the first discount that has one. Dates go through parseDateString, which tries a date-only
 * pattern and then a UTC timestamp pattern. Optional strings go through parseString, which returns
 * null for absent or JSON null values.
 */
package com.privaria.bff.mobile.client.model;

import android.util.Log;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FoodDiscountsDeserializer implements JsonDeserializer<FoodDiscounts> {
    private final String TAG = FoodDiscountsDeserializer.class.getSimpleName();
    /**
     * Both formatters are static and shared by every instance, so parseDateString locks each one
     * while parsing, since SimpleDateFormat keeps mutable parsing state.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The Z is matched as a literal, so the timestamp's zone comes from the UTC setting in the
     * static block rather than from the text.
     */
    private static final SimpleDateFormat FORMATTER_WITH_TZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static { FORMATTER_WITH_TZ.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    /**
     * Deserialize food discount from JsonObject
     *
     * @param discountObj JsonObject representing a food discount
     * @return Food discount for menu
     */
    private FoodDiscount deserializeDiscount(JsonObject discountObj) {
        FoodDiscount discount = new FoodDiscount();
        // Discount content
        if(discountObj.has("content")) {
            // Keys such as upsellBanner.__type__ are flat member names containing a dot, not
            // nested objects, and has checks the name literally. Once the type key is present, the
            // icon, description and link keys must also exist, because get returns null for a
            // missing key and the chained call then throws.
            JsonObject contentObj = discountObj.get("content").getAsJsonObject();
            discount.title = parseString(contentObj, "title");
            discount.productLabel = parseString(contentObj, "productLabel");
            if(contentObj.has("upsellBanner.__type__")) {
                DiscountBannerContent bannerContent = new DiscountBannerContent(contentObj.get("upsellBanner.__type__").getAsString());
                bannerContent.bannerIcon = CloudinaryImage.fromUrl(contentObj.get("upsellBanner.iconUrl").getAsString());
                bannerContent.bannerText = contentObj.get("upsellBanner.description").getAsString();
                bannerContent.bannerUpsellLink = contentObj.get("upsellBanner.link").getAsString();

                discount.upsellBanner = bannerContent;
            }
            discount.tooltipText = parseString(contentObj, "tooltipText");
            discount.buttonAnimationUrl = parseString(contentObj, "buttonAnimationUrl");
            discount.buttonAnimationIntroUrl = parseString(contentObj, "buttonAnimationIntroUrl");
        }

        // Discount Item
        discount.discountPlu = discountObj
                                .get("configuration")
                                .getAsJsonObject()
                                .get("discount")
                                .getAsJsonObject()
                                .get("standardPlu")
                                .getAsString();
        // The configuration discount standardPlu, offerId, id and timeRestrictedOffer are
        // required: a missing member makes get return null, and the next call throws a
        // NullPointerException that aborts the whole deserialize.
        discount.offerId = discountObj.get("offerId").getAsString();
        discount.id = discountObj.get("id").getAsString();

        // discount.effectiveDate
        discount.effectiveDate = parseDateString(discountObj, "effectiveDate", FORMATTER, false);
        // A timestamp value leaves its time part unconsumed under the date-only pattern, so that
        // attempt returns null and the UTC pattern is tried next; a value matching neither stays
        // null, which FoodDiscount treats as an open bound.
        if(discount.effectiveDate == null)
            discount.effectiveDate = parseDateString(discountObj, "effectiveDate", FORMATTER_WITH_TZ, false);

        // discount.expirationDate
        discount.expirationDate = parseDateString(discountObj, "expirationDate", FORMATTER, true);
        // Only a date-only expiration is moved to the last millisecond of its day, so the discount
        // stays valid through that whole day; a timestamp expiration is kept exactly as sent.
        if(discount.expirationDate == null)
            discount.expirationDate = parseDateString(discountObj, "expirationDate", FORMATTER_WITH_TZ, false);

        // discount.timeRestrictedOffer
        discount.timeRestrictedOffer = discountObj.get("timeRestrictedOffer").getAsBoolean();

        // discount.timeRanges
        if(discount.isTimeRestrictedOffer()) {
            // Ranges are read only for time-restricted offers, so other discounts keep timeRanges
            // null.
            JsonArray redemptionTimesArray = discountObj.get("redemptionTimeRanges").getAsJsonArray();
            RedemptionTimeRanges[] timeRanges = new RedemptionTimeRanges[redemptionTimesArray.size()];
            for(int i = 0; i < redemptionTimesArray.size(); i++) {
                RedemptionTimeRanges timeRange = new RedemptionTimeRanges();
                timeRange.setWeekday(redemptionTimesArray.get(i).getAsJsonObject().get("weekday").getAsString());

                // startTime and duration are hour:minute strings split on the colon; for example,
                // 07:30 gives 7 hours and 30 minutes. Parts after the second are ignored, and a
                // missing minutes part throws.
                String[] startTimeStrArr = redemptionTimesArray.get(i).getAsJsonObject().get("startTime").getAsString().split(":");
                timeRange.setStartTime(new Time.Builder()
                        .withHours(Integer.parseInt(startTimeStrArr[0]))
                        .withMinutes(Integer.parseInt(startTimeStrArr[1]))
                        .build());

                String[] durationTimeStrArr = redemptionTimesArray.get(i).getAsJsonObject().get("duration").getAsString().split(":");
                timeRange.setDuration(new Time.Builder()
                        .withHours(Integer.parseInt(durationTimeStrArr[0]))
                        .withMinutes(Integer.parseInt(durationTimeStrArr[1]))
                        .build());

                timeRanges[i] = timeRange;
            }
            discount.timeRanges = timeRanges;
        }
        return discount;
    }

    /**
     * Returns null when the property is absent, JSON null or not fully parsed; parse errors are
     * logged rather than thrown, so the caller can try another pattern.
     */
    private Date parseDateString(JsonObject discountObj, String discountProp, SimpleDateFormat formatter, boolean setTimeToEndOfDay) {
        Date discountDate = null;
        String dateStr = parseString(discountObj, discountProp);
        if(dateStr != null) {
            try {
                ParsePosition pos = new ParsePosition(0);
                synchronized (formatter) {
                    discountDate = formatter.parse(dateStr, pos);
                }
                // parse with a ParsePosition returns null instead of throwing and leaves trailing
                // text unread, so the index check rejects any input with text after the matched
                // pattern.
                if (discountDate == null || pos.getIndex() != dateStr.length())
                    throw new ParseException("Unparseable date: \"" + dateStr + "\"", pos.getIndex());

                if(setTimeToEndOfDay) {
                    // The end-of-day time is set in the default time zone, which is also the zone
                    // the date-only formatter parses in.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(discountDate);
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                    cal.set(Calendar.MILLISECOND, 999);

                    discountDate = cal.getTime();
                }
            } catch (ParseException e) {
                Log.e(TAG, "Unable to parse date into date object: " + e.getMessage());
            }
        }

        return discountDate;
    }

    private String parseString(JsonObject discountObj, String discountProp) {
        if (discountObj != null) {
            if (discountObj.get(discountProp) != null && !discountObj.get(discountProp).isJsonNull())
                return discountObj.get(discountProp).getAsString();
        }
        return null;
    }

    @Override
    public FoodDiscounts deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // json must be an object whose discounts member is an array; if that member is missing,
        // the size call below throws.
        JsonArray jsonArrayDiscounts = json.getAsJsonObject().getAsJsonArray("discounts");

        Map<String, FoodDiscount> discountMap = new HashMap<>();
        List<FoodDiscount> discountList = new ArrayList<>();
        DiscountBannerContent discountBannerContent = null;
        for(int i = 0; i < jsonArrayDiscounts.size(); i++) {
            JsonObject discountObj = jsonArrayDiscounts.get(i).getAsJsonObject();
            FoodDiscount deserializedDiscount = deserializeDiscount(discountObj);
            discountList.add(deserializedDiscount);
            // The map is keyed by the item PLUs under configuration items, not by the discount's
            // own standardPlu. When two discounts list the same PLU, put keeps the later one; for
            // example, if discounts 0 and 2 both list a PLU, lookups for it return discount 2.
            JsonArray discountPluArr = discountObj
                    .get("configuration")
                    .getAsJsonObject()
                    .get("items")
                    .getAsJsonArray();

            for (int x = 0; x < discountPluArr.size(); x++) {

                String comboComponentPlu = discountPluArr.get(x).getAsJsonObject().get("standardPlu").getAsString();
                discountMap.put(comboComponentPlu, deserializedDiscount);
            }
            // If discount banner content exists in discount, just use the first one
            if(discountObj.has("content")) {
                JsonObject contentObject = discountObj.get("content").getAsJsonObject();
                // Only the first discount whose content has dashboardBanner.__type__ supplies the
                // set's banner, because the null check skips the rest. Once the type key is
                // present, all six other dashboardBanner keys must be there too.
                if(discountBannerContent == null && contentObject.has("dashboardBanner.__type__")) {
                    discountBannerContent = new DiscountBannerContent(contentObject.get("dashboardBanner.__type__").getAsString());
                    discountBannerContent.bannerDetailCloseButtonText = contentObject.get("dashboardBanner.detailCloseButtonLabel").getAsString();
                    discountBannerContent.bannerIcon = CloudinaryImage.fromUrl(contentObject.get("dashboardBanner.iconUrl").getAsString());
                    discountBannerContent.bannerDetailTitle = contentObject.get("dashboardBanner.detailTitle").getAsString();
                    discountBannerContent.bannerText = contentObject.get("dashboardBanner.description").getAsString();
                    discountBannerContent.bannerDetailText = contentObject.get("dashboardBanner.detailText").getAsString();
                    discountBannerContent.bannerDetailIcon = CloudinaryImage.fromUrl(contentObject.get("dashboardBanner.detailImageUrl").getAsString());
                }
            }
        }

        return new FoodDiscounts(discountMap, discountBannerContent, discountList);
    }
}
