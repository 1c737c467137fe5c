package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import n7.c_2;

public class FoodCategoryStatic {

    /**
     * Source-only marker, so it is gone at runtime and enforces nothing.
     */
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

    @c_2(value = "id")
    String id;

    @c_2(value = "categories")
    FoodCategoryStatic[] categories;

    @c_2(value = "subcategories")
    FoodCategoryStatic[] subcategories;

    @c_2(value = "items")
    String[] itemIds;

    @c_2(value = "name")
    String name;

    @c_2(value = "images")
    FoodCategoryImages images;


    /**
     * Transient, so serializers that honour the modifier skip these. They are never read with the
     * annotated fields.
     */
    transient int categoryType;
    transient FoodItem[] items;
}
