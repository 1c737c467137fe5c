/*
 * Gson model of a product from the digital menu feed; SerializedName maps feed keys such as
 * productId, productName and categories onto these fields. The effective and expiration dates
 * arrive as text and are parsed again on every getter call instead of being stored as Date.
 */
package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

public final class FoodItemDigital {

    public static final String TYPE_SINGLE_PRODUCT = "SINGLE_PRODUCT";
    public static final String TYPE_SIZED = "SIZED";
    public static final String TYPE_COMBO = "COMBO";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {}

    @SerializedName("image")
    String image;

    @SerializedName("productId")
    public String id;

    @SerializedName("productName")
    String name;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("productDescription")
    String description;

    @SerializedName("calories")
    String calories;

    @SerializedName("size")
    String size;

    @SerializedName("caloriesRange")
    CaloriesRangeDigital caloriesRange;

    /**
     * Defaults to true; because Gson builds through the implicit no-arg constructor, a feed entry
     * without the "available" key stays available.
     */
    @SerializedName("available")
    boolean availableAtStore = true;

    @SerializedName("contentId")
    String contentId;

    @SerializedName("productType")
    String productType;

    @SerializedName("defaultUpsellComboProductId")
    String defaultUpsellComboProductId;

    @SerializedName("disclaimer")
    String disclaimer;

    @SerializedName("content")
    FoodMediaContent content;

    @SerializedName("categories")
    FoodComboCategoryDigital[] comboCategories;

    @SerializedName("condiments")
    List<FoodItemDigitalProductId> condiments;

    @SerializedName("modifierSections")
    FoodModifierSection[] modifierSections;

    @SerializedName("sizes")
    FoodItemDigitalSize[] sizes;

    @SerializedName("productPlu")
    String plu;

    private final String TAG = FoodItemDigital.class.getSimpleName();

    /**
     * The 'Z' in the pattern is literal, so no zone is read from the text; parseDateString sets
     * GMT before each parse so the time is read as UTC.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Returns null when the string is null or does not fit the pattern; the ParseException never
     * reaches the caller.
     */
    private Date parseDateString(String dateStr) {
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            if (dateStr != null) {
                date = formatter.parse(dateStr);
            }
        } catch (ParseException e) {
            // an unparseable date is treated as absent
        }

        return date;
    }

    public Date getEffectiveDate() {
        return parseDateString(effectiveDate);
    }

    public Date getExpirationDate() {
        return parseDateString(expirationDate);
    }

    /*
    * Nested Digital Types. Internal to this parent type.
    */

    /* FoodItemDigitalProductId */
    public static class FoodItemDigitalProductId {

        /**
         * A condiment reference carries only the product id, not the condiment's details.
         */
        @SerializedName("productId")
        String productId;

    }

}
