package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Envelope shape for registration: an encrypted body plus header and integrity blocks. All fields
 * are public and left null when absent from the JSON.
 */
public class RegistrationPayload {

    @JsonField("encryptedBody")
    public String encryptedBody;

    @JsonField("header")
    public Header header;
    public static class Header {
        @JsonField("data")
        public String data;
        @JsonField("digest")
        public String digest;
        @JsonField("gzip")
        public Boolean gzip;
    }

    @JsonField("integrity")
    public Integrity integrity;
    public static class Integrity {
        @JsonField("messageAuthenticationCode")
        public String messageAuthenticationCode;
        @JsonField("signature")
        public String signature;
        @JsonField("type")
        public String type;
    }
}
