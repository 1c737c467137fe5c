/*
 * Body for beginVisit naming a store and a locator; the three-argument constructor also sets
 * optionalClientId, which otherwise stays null and is left out by Gson's default serialization.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class VisitRequest {
    @SerializedName("storeId")
    private int storeId;
    @SerializedName("visitLocator")
    private int locator;
    @SerializedName("optionalClientId")
    private String optionalClientId;

    public VisitRequest(int storeId, int locator) {
        this.storeId = storeId;
        this.locator = locator;
    }

    public VisitRequest(int storeId, int locator, String optionalClientId) {
        this(storeId, locator);
        this.optionalClientId = optionalClientId;
    }
}
