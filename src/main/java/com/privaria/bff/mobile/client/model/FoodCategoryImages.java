/*
 * Gson holder for a category's two images, read from the "header" and "list" keys.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class FoodCategoryImages {
    @SerializedName(value = "header")
    FoodImage headerImage;

    @SerializedName(value = "list")
    FoodImage listImage;
}
