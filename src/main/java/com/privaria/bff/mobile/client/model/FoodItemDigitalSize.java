/*
 * Gson size entry: a product id and a nullable flag marking the default size.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class FoodItemDigitalSize {

    @SerializedName("productId")
    String productId;

    @SerializedName("defaultSize")
    Boolean defaultSize;

}
