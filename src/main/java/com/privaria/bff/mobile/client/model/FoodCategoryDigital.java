package com.privaria.bff.mobile.client.model;

import java.text.SimpleDateFormat;
import java.util.Locale;

import n7.c_2;

/**
 * The annotated fields carry identity arrays, which hold only ids.
 */
public class FoodCategoryDigital {

    /**
     * Transient, so serializers that honour the modifier skip it. The ids are in
     * categoryIdentities.
     */
    transient FoodCategoryDigital[] categories;

    @c_2(value = "categories")
    FoodCategoryDigitalIdentity[] categoryIdentities;

    @c_2(value = "products")
    FoodItemDigitalIdentity[] itemIdentities;

    @c_2(value = "categoryId")
    String id;

    @c_2(value = "categoryName")
    String name;

    @c_2(value = "image")
    String image;

    @c_2(value = "thumbnail")
    String thumbnail;

    @c_2(value = "contentId")
    String contentId;

    @c_2(value = "content")
    FoodMediaContent content;

    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

}
