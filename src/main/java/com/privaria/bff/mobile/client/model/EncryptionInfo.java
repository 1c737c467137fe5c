package com.privaria.bff.mobile.client.model;

import n7.c_2;

/**
 * Has no setters and no constructor, so every value comes from whatever populates the fields
 * directly.
 */
public class EncryptionInfo {

    @c_2(value = "algorithm")
    private String algorithmType;

    @c_2(value = "publicKey")
    private String publicKey;

    @c_2(value = "tokenId")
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
