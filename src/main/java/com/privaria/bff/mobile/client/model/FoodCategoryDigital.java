/*
 * Gson target for a category in the digital menu format. It maps JSON keys such as "categoryId",
 * "categoryName" and "products" to fields, and holds child categories and products only as
 * identity objects that carry ids.
 */
package com.privaria.bff.mobile.client.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class FoodCategoryDigital {

    /**
     * Marked transient, so Gson neither reads nor writes it, and it stays null after
     * deserialization.
     */
    transient FoodCategoryDigital[] categories;

    @SerializedName(value = "categories")
    FoodCategoryDigitalIdentity[] categoryIdentities;

    @SerializedName(value = "products")
    FoodItemDigitalIdentity[] itemIdentities;

    @SerializedName(value = "categoryId")
    String id;

    @SerializedName(value = "categoryName")
    String name;

    @SerializedName(value = "image")
    String image;

    @SerializedName(value = "thumbnail")
    String thumbnail;

    @SerializedName(value = "contentId")
    String contentId;

    @SerializedName(value = "content")
    FoodMediaContent content;

    /**
     * Each instance gets its own formatter. The instance initializer runs after this field
     * initializer, so the time zone is set to UTC before any use.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    { formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }

}
