/*
 * Gson model of a registration envelope: an encrypted body, a header holding data, a digest and a
 * gzip flag, and an integrity block holding a message authentication code, a signature and its
 * type. Every field is public and is read or written directly.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationPayload {

    @SerializedName("encryptedBody")
    public String encryptedBody;

    @SerializedName("header")
    public Header header;
    public static class Header {
        @SerializedName("data")
        public String data;
        @SerializedName("digest")
        public String digest;
        @SerializedName("gzip")
        public Boolean gzip;
    }

    @SerializedName("integrity")
    public Integrity integrity;
    public static class Integrity {
        @SerializedName("messageAuthenticationCode")
        public String messageAuthenticationCode;
        @SerializedName("signature")
        public String signature;
        @SerializedName("type")
        public String type;
    }
}
