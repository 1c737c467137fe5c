package com.privaria.bff.mobile.client.model;

import n7.c_2;

/**
 * Both images may be absent, leaving the fields null.
 */
public class FoodCategoryImages {
    @c_2(value = "header")
    FoodImage headerImage;

    @c_2(value = "list")
    FoodImage listImage;
}
