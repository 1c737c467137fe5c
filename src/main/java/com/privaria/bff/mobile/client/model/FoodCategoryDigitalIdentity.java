/*
 * Gson holder for a single category id, read from the "categoryId" key.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class FoodCategoryDigitalIdentity {
    @SerializedName(value = "categoryId")
    private String id;

    public String getId() {
        return id;
    }
}
