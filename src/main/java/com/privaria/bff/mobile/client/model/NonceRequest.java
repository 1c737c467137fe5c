/*
 * Wraps one NonceToken under the JSON key token. It is the only field and is set once in the
 * constructor.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class NonceRequest {

    @SerializedName("token")
    private NonceToken token;

    public NonceRequest(NonceToken token) {
        this.token = token;
    }

    public NonceToken getToken() {
        return token;
    }
}
