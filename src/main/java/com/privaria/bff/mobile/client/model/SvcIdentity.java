/*
 * Exposes the stored value card identifier read from the svcIdentifier JSON key.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class SvcIdentity {

    @SerializedName("svcIdentifier")
    private String id;

    public String getId() {
        return id;
    }



}
