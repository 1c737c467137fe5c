/*
 * Immutable pair of a nonce request token and a session token id, set once by the constructor and
 * written by Gson under the keys token and sessionTokenId.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class PayeezyResult {

    @SerializedName("sessionTokenId")
    private final String sessionTokenId;

    @SerializedName("token")
    private final NonceRequest token;

    public PayeezyResult(final NonceRequest token, final String sessionTokenId) {
        this.token = token;
        this.sessionTokenId = sessionTokenId;
    }

    public final String getSessionTokenId() {
        return sessionTokenId;
    }

    public final NonceRequest getToken() {
        return token;
    }
}
