/*
 * Holds three strings for a token: its id, provider and type. They are read from JSON under
 * matching keys and exposed only through getters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class NonceToken {

    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("tokenProvider")
    private String tokenProvider;

    @SerializedName("tokenType")
    private String tokenType;

    public String getTokenId() {
        return tokenId;
    }

    public String getTokenProvider() {
        return tokenProvider;
    }

    public String getTokenType() {
        return tokenType;
    }
}
