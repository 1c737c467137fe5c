package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import json.JsonField;

public final class FoodItemDigital {

    public static final String TYPE_SINGLE_PRODUCT = "SINGLE_PRODUCT";
    public static final String TYPE_SIZED = "SIZED";
    public static final String TYPE_COMBO = "COMBO";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {}

    @JsonField("image")
    String image;

    @JsonField("productId")
    public String id;

    @JsonField("productName")
    String name;

    @JsonField("effectiveDate")
    private String effectiveDate;

    @JsonField("expirationDate")
    private String expirationDate;

    @JsonField("productDescription")
    String description;

    @JsonField("calories")
    String calories;

    @JsonField("size")
    String size;

    @JsonField("caloriesRange")
    CaloriesRangeDigital caloriesRange;

    /**
     * Starts true, so an item counts as available unless the parsed data sets this false.
     */
    @JsonField("available")
    boolean availableAtStore = true;

    @JsonField("contentId")
    String contentId;

    @JsonField("productType")
    String productType;

    @JsonField("defaultUpsellComboProductId")
    String defaultUpsellComboProductId;

    @JsonField("disclaimer")
    String disclaimer;

    @JsonField("content")
    FoodMediaContent content;

    @JsonField("categories")
    FoodComboCategoryDigital[] comboCategories;

    @JsonField("condiments")
    List<FoodItemDigitalProductId> condiments;

    @JsonField("modifierSections")
    FoodModifierSection[] modifierSections;

    @JsonField("sizes")
    FoodItemDigitalSize[] sizes;

    @JsonField("productPlu")
    String plu;

    private final String TAG = FoodItemDigital.class.getSimpleName();

    /**
     * The 'Z' in the pattern is a literal letter, not a zone, so the time zone is forced to GMT
     * before parsing. This single formatter is shared by both date getters and is not thread-safe.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Returns null for a null or unparseable string. It never throws.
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

    /**
     * Parses again on every call and returns a new Date each time.
     */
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

        @JsonField("productId")
        String productId;

    }

}
