/*
 * Gson model holding the "tokenId" and "tokenProvider" JSON values, readable only through getters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class TransArmorToken {

    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("tokenProvider")
    private String tokenProvider;

    public String getTokenProvider() {
        return tokenProvider;
    }

    /**
     * Returns the tokenId field, the value read from the JSON "tokenId" key.
     */
    public String getToken() {
        return tokenId;
    }
}
