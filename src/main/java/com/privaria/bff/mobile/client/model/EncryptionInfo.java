/*
 * Read-only result of Gson deserialization that carries an algorithm name, a public key and a
 * token id.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class EncryptionInfo {

    /**
     * The JSON key "algorithm" is stored under a different field name.
     */
    @SerializedName(value = "algorithm")
    private String algorithmType;

    @SerializedName(value = "publicKey")
    private String publicKey;

    @SerializedName(value = "tokenId")
    private String tokenId;

    public String getAlgorithmType() {
        return algorithmType;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getTokenId() {
        return tokenId;
    }
}
