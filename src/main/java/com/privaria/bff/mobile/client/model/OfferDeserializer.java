/*
 * Builds an Offer from one offer JSON object by reading each field by hand through Gson's custom
 * deserializer hook. deserialize reads promocode and redemptionRequired first because together
 * they pick reward content or auto discount content, then the discount configuration and its PLU
 * maps, stores, four dates and weekly time ranges. Dates go through parseDateString, which tries
 * the date-only pattern and falls back to the UTC timestamp pattern. An offer that requires
 * redemption, has no promocode and lacks reward content yields null instead of an Offer.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class OfferDeserializer implements JsonDeserializer<Offer> {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Date-only pattern with no zone set, so it parses in the JVM's default time zone; every date
     * field tries it first.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * The 'Z' is quoted, so it is matched as a literal character; the formatter is set to UTC,
     * the zone the server writes.
     */
    private static final SimpleDateFormat FORMATTER_WITH_TZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static { FORMATTER_WITH_TZ.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

    /**
     * Returns null when the field is absent, JSON null or does not match in full, which lets
     * callers retry with another formatter. With atEndOfDay set, the parsed day is moved to
     * 23:59:59.999 in the default time zone so it covers the whole day.
     */
    private Date parseDateString(JsonObject json, String fieldName, SimpleDateFormat formatter, boolean atEndOfDay) {
        final String dateStr = parseString(json, fieldName);
        if (dateStr != null) {
            try {
                Date date;
                ParsePosition position = new ParsePosition(0);
                // SimpleDateFormat keeps mutable parse state and is not thread-safe, and these
                // formatters are static and shared across calls.
                synchronized (formatter) {
                    date = formatter.parse(dateStr, position);
                }
                // Parsing with a ParsePosition stops at the first unmatched character instead of
                // failing. A full timestamp run through the date-only pattern stops after 10
                // characters, so the index is 10 rather than the length, and null comes back so
                // the caller tries the timestamp pattern.
                if (date == null || position.getIndex() != dateStr.length()) {
                    throw new ParseException("Unparseable date: " + dateStr,
                            date == null ? position.getErrorIndex() : position.getIndex());
                }
                if(atEndOfDay){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if(atEndOfDay){
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        calendar.set(Calendar.MILLISECOND, 999);
                    }
                    date = calendar.getTime();
                }
                return date;
            } catch (ParseException e) {
                new StringBuilder().append("Unable to parse date into date object: ").append(e.getMessage());
            }
        }

        return null;
    }

    /**
     * Null for a null object, an absent key or a JSON null value; otherwise the primitive's text.
     */
    private String parseString(JsonObject jsonObject, String fieldName) {
        return jsonObject != null && jsonObject.get(fieldName) != null && !jsonObject.get(fieldName).isJsonNull()
                ? jsonObject.get(fieldName).getAsString() : null;
    }

    /**
     * promocode, displayOptions, id, purchaseNeeded, itemLimit, hasStoresRestriction,
     * availableStores, effectivity and hasTimeRangeRestriction are read without presence checks,
     * so each offer must carry them.
     */
    @Override
    public Offer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  throws JsonParseException {
        Offer mOffer = new Offer();

        JsonObject jsonObject = json.getAsJsonObject();

        // A JSON null promocode becomes null, while an empty string is kept.
        mOffer.setPromocode(!jsonObject.get("promocode").isJsonNull() ? jsonObject.get("promocode").getAsString() : null);

        mOffer.setRedemptionRequired(!jsonObject.get("displayOptions").getAsJsonObject().get("redemptionRequired").isJsonNull()
                && jsonObject.get("displayOptions").getAsJsonObject().get("redemptionRequired").getAsBoolean());

        /*
          Offers that require redemption and have no promocode carry reward content; such an offer
          without reward content is dropped. All other offers get auto discount content.
         */
        if (jsonObject.has("content") && !jsonObject.get("content").isJsonNull()) {

          JsonObject content = jsonObject.get("content").getAsJsonObject();
          // An empty promocode counts as missing, so redemptionRequired true with promocode ""
          // takes the reward branch.
          if (mOffer.isRedemptionRequired() && (mOffer.getPromocode() == null || mOffer.getPromocode().isEmpty())) {
            TypeToken<RewardContent> rewardContentTypeToken = new TypeToken<RewardContent>() {
            };
            // Reward content comes from the top-level rewardContent key, not from the content
            // object above.
            RewardContent rewardContent = context.deserialize(jsonObject.get("rewardContent"), rewardContentTypeToken.getType());
            mOffer.setRewardContent(rewardContent);
            // Returning null discards the whole offer before its remaining fields are read.
            if (rewardContent == null || rewardContent.isEmpty()) return null;
          }
          else {
            mOffer.setAutoDiscountContent(new AutoDiscountContent());
            mOffer.getAutoDiscountContent().setTitle(parseString(content, "title"));
            mOffer.getAutoDiscountContent().setProductLabel(parseString(content, "productLabel"));
            mOffer.getAutoDiscountContent().setTooltipText(parseString(content, "tooltipText"));
            mOffer.getAutoDiscountContent().setButtonAnimationUrl(parseString(content, "buttonAnimationUrl"));
            mOffer.getAutoDiscountContent().setButtonAnimationIntroUrl(parseString(content, "buttonAnimationIntroUrl"));

            // The dotted key is matched literally, so banners arrive as flattened keys on content.
            // Once the type key is present, every other upsell banner key must be present too,
            // because getAsString is called on each without a check.
            if(content.has("upsellBanner.__type__")){
              DiscountBannerContent discountBannerContent = new DiscountBannerContent(content.get("upsellBanner.__type__").getAsString());
              discountBannerContent.setBannerIcon(CloudinaryImage.fromUrl(content.get("upsellBanner.iconUrl").getAsString()));
              discountBannerContent.setBannerText(content.get("upsellBanner.description").getAsString());
              discountBannerContent.setBannerUpsellLink(content.get("upsellBanner.link").getAsString());
              mOffer.getAutoDiscountContent().setUpsellBanner(discountBannerContent);
            }

            // Same flattened lookup; the dashboard banner also needs its detail label, title, text
            // and image keys.
            if(content.has("dashboardBanner.__type__")){
              DiscountBannerContent discountBannerContent = new DiscountBannerContent(content.get("dashboardBanner.__type__").getAsString());
              discountBannerContent.setBannerDetailCloseButtonText(content.get("dashboardBanner.detailCloseButtonLabel").getAsString());
              discountBannerContent.setBannerIcon(CloudinaryImage.fromUrl(content.get("dashboardBanner.iconUrl").getAsString()));
              discountBannerContent.setBannerDetailTitle(content.get("dashboardBanner.detailTitle").getAsString());
              discountBannerContent.setBannerText(content.get("dashboardBanner.description").getAsString());
              discountBannerContent.setBannerDetailText(content.get("dashboardBanner.detailText").getAsString());
              discountBannerContent.setBannerDetailIcon(CloudinaryImage.fromUrl(content.get("dashboardBanner.detailImageUrl").getAsString()));

              mOffer.getAutoDiscountContent().setDashboardBannerContent(discountBannerContent);
            }
          }
        }

        if (jsonObject.has("discount") && !jsonObject.get("discount").isJsonNull()) {
          JsonObject config = jsonObject.get("discount").getAsJsonObject();
          TypeToken<ArrayList<OfferConfigItem>> menuTypeToken = new TypeToken<ArrayList<OfferConfigItem>>() {
          };
          // The item map loop below walks this list, so products must be present.
          mOffer.setItemList(context.deserialize(config.get("products"), menuTypeToken.getType()));

          mOffer.setConditionalInfo(new ConditionalInfo());

          mOffer.getConditionalInfo().setItemsToBePurchased(new ArrayList<OfferConfigItem>());
          mOffer.getConditionalInfo().setItemsToBePurchased(context.deserialize(config.get("productsToBePurchased"), menuTypeToken.getType()));

          try {
            // Only the UnsupportedOperationException that getAsString throws for JSON null is
            // caught, so a null quantity becomes null. A non-numeric string still throws
            // NumberFormatException out of deserialize.
            mOffer.getConditionalInfo().setQuantityToBePurchased(Integer.parseInt(config.get("quantityToBePurchased").getAsString()));
          }catch (UnsupportedOperationException ex) {
            mOffer.getConditionalInfo().setQuantityToBePurchased(null);
          }

          mOffer.getConditionalInfo().setItemsMustMatch(!config.get("itemsMustMatch").isJsonNull() && config.get("itemsMustMatch").getAsBoolean());

          // The JSON key is spelled EqualsOrLess while the setter is spelled EqualOrLess.
          mOffer.getConditionalInfo().setDiscountedItemsMustBeEqualOrLessValue(!config.get("discountedItemsMustBeEqualsOrLessValue").isJsonNull()
                  && config.get("discountedItemsMustBeEqualsOrLessValue").getAsBoolean());

          mOffer.setDiscountPlu(config.get("adjustmentPluId").getAsString());

          // Map each item's PLU to its menu info
          mOffer.setItemMap(new LinkedHashMap<String, FoodMenuInfo>());
          // Keys follow list order. When two items share a PLU, the later menu info replaces the
          // earlier one, and the key keeps its first position in the LinkedHashMap.
          for(int j = 0; j < mOffer.getItemList().size(); j++) {
            OfferConfigItem item = mOffer.getItemList().get(j);
            mOffer.getItemMap().put(item.getPlu(), item.getMenuInfo());
          }
          // Map the PLU of each item to be purchased to its menu info
          mOffer.getConditionalInfo().setItemMapToBePurchased(new LinkedHashMap<String, FoodMenuInfo>());
          for(int k = 0; k < mOffer.getConditionalInfo().getItemsToBePurchased().size(); k++) {
            OfferConfigItem item = mOffer.getConditionalInfo().getItemsToBePurchased().get(k);
            mOffer.getConditionalInfo().getItemMapToBePurchased().put(item.getPlu(), item.getMenuInfo());
          }
        }

        mOffer.setId(jsonObject.get("id").getAsString());

        mOffer.setPurchaseNeeded(!jsonObject.get("purchaseNeeded").isJsonNull() && jsonObject.get("purchaseNeeded").getAsBoolean());

        try{
            // Same null handling as quantityToBePurchased.
            mOffer.setItemLimit(Integer.parseInt(jsonObject.get("itemLimit").getAsString()));
        }catch (UnsupportedOperationException ex){
            mOffer.setItemLimit(null);
        }

        mOffer.setRedemptionType(jsonObject.get("displayOptions").getAsJsonObject().get("redemptionType").getAsString());

        mOffer.setHasStoreRestrictions(!jsonObject.get("hasStoresRestriction").isJsonNull()
                && jsonObject.get("hasStoresRestriction").getAsBoolean());

        mOffer.setAvailableStores(new ArrayList<String>());
        // Each element must be an object with a storeId; ids are copied in array order.
        JsonArray jsonArray = jsonObject.get("availableStores").getAsJsonArray();
        for (int i = 0; i < jsonArray.size(); i++) {
            mOffer.getAvailableStores().add(jsonArray.get(i).getAsJsonObject().get("storeId").getAsString());
        }

        mOffer.setEffectiveDate(parseDateString(jsonObject.get("effectivity").getAsJsonObject(), "effectiveDate", FORMATTER, false));
        if(mOffer.getEffectiveDate() == null)
            mOffer.setEffectiveDate(parseDateString(jsonObject.get("effectivity").getAsJsonObject(), "effectiveDate", FORMATTER_WITH_TZ, false));

        // Only a date-only expiration is moved to the last millisecond of its day; a timestamp
        // expiration keeps its exact time.
        mOffer.setExpirationDate(parseDateString(jsonObject.get("effectivity").getAsJsonObject(), "expirationDate", FORMATTER, true));
        if(mOffer.getExpirationDate() == null)
            mOffer.setExpirationDate(parseDateString(jsonObject.get("effectivity").getAsJsonObject(), "expirationDate", FORMATTER_WITH_TZ, false));

        mOffer.setRedemptionDate(parseDateString(jsonObject.get("displayOptions").getAsJsonObject(), "redemptionDate", FORMATTER, false));
        if(mOffer.getRedemptionDate() == null)
            mOffer.setRedemptionDate(parseDateString(jsonObject.get("displayOptions").getAsJsonObject(), "redemptionDate", FORMATTER_WITH_TZ, false));

        // The JSON key is spelled acknowledgmentDate.
        mOffer.setAcknowledgementDate(parseDateString(jsonObject.get("displayOptions").getAsJsonObject(), "acknowledgmentDate", FORMATTER, false));
        if(mOffer.getAcknowledgementDate() == null)
            mOffer.setAcknowledgementDate(parseDateString(jsonObject.get("displayOptions").getAsJsonObject(), "acknowledgmentDate", FORMATTER_WITH_TZ, false));

        mOffer.setHasTimeRangeRestriction(!jsonObject.get("hasTimeRangeRestriction").isJsonNull()
                && jsonObject.get("hasTimeRangeRestriction").getAsBoolean());

        // Without time restriction, setTimeRanges is never called here.
        if(mOffer.isTimeRestrictedOffer() ) {
          JsonArray redemptionTimeRanges = jsonObject.get("redemptionTimeRanges").getAsJsonArray();
          RedemptionTimeRanges[] offerTimeRanges = new RedemptionTimeRanges[redemptionTimeRanges.size()];
          for (int i = 0; i < redemptionTimeRanges.size(); i++ ) {
            // startTime and duration are split on colons, taking the first part as hours and the
            // second as minutes, so "07:30" gives 7 and 30. Any further part is ignored, and a
            // value without a colon throws ArrayIndexOutOfBoundsException.
            String[] reformattedTime = redemptionTimeRanges.get(i).getAsJsonObject().get("startTime").getAsString().split(":");
            Time rangeStartTime = new Time.Builder().withHours(Integer.parseInt(reformattedTime[0])).withMinutes(Integer.parseInt(reformattedTime[1])).build();

            String[] timeReformatted = redemptionTimeRanges.get(i).getAsJsonObject().get("duration").getAsString().split(":");
            Time rangeDuration = new Time.Builder().withHours(Integer.parseInt(timeReformatted[0])).withMinutes(Integer.parseInt(timeReformatted[1])).build();
            RedemptionTimeRanges timeRange = new RedemptionTimeRanges.Builder()
                    .withWeekday(redemptionTimeRanges.get(i).getAsJsonObject().get("weekday").getAsString())
                    .withStartTime(rangeStartTime)
                    .withDuration(rangeDuration)
                    .build();
            offerTimeRanges[i] = timeRange;
          }
          mOffer.setTimeRanges(offerTimeRanges);
        }

        return mOffer;
    }
}
