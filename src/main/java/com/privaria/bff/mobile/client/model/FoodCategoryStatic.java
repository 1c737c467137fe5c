package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for a category in the static menu format, with nested categories and subcategories
 * and a list of item ids. The int constants are category type codes grouped under the source-only
 * Type marker.
 */
public class FoodCategoryStatic {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final int BREAKFAST = 152;
    public static final int BURGERS = 146;
    public static final int CHICKEN = 148;
    public static final int HOT_DOGS = 147;
    public static final int SIDES = 168;
    public static final int DRINKS = 170;
    public static final int ICE_CREAM = 171;
    public static final int WACKY_PACK = 178;

    @SerializedName(value = "id")
    String id;

    @SerializedName(value = "categories")
    FoodCategoryStatic[] categories;

    @SerializedName(value = "subcategories")
    FoodCategoryStatic[] subcategories;

    @SerializedName(value = "items")
    String[] itemIds;

    @SerializedName(value = "name")
    String name;

    @SerializedName(value = "images")
    FoodCategoryImages images;


    /**
     * Transient fields are skipped by Gson and start at 0 and null, so any value in them must be
     * set after deserialization.
     */
    transient int categoryType;
    transient FoodItem[] items;
}
