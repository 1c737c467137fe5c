/*
 * The base type holding the server's card identifier, read from "cardIdentifier" or set by
 * subclasses.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class CreditCardIdentity {
    @SerializedName("cardIdentifier")
    protected String id;

    public String getId() {
        return id;
    }
}
