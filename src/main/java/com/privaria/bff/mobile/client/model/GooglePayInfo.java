/*
 * A JSON model holding a signature, a protocol version and a signed message, under the same keys
 * as its field names. It is assembled through a Builder. Nothing checks the values, so any field
 * left unset on the Builder stays null in the result.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class GooglePayInfo {

    @SerializedName("signature")
    private String signature;

    @SerializedName("protocolVersion")
    private String protocolVersion;

    @SerializedName("signedMessage")
    private String signedMessage;

    //region Constructor

    public GooglePayInfo(Builder builder) {

        this.signature = builder.signature;
        this.protocolVersion = builder.protocolVersion;
        this.signedMessage = builder.signedMessage;
    }

    //endregion

    //region Builder

    public static final class Builder {

        /**
         * These hold values until build(). The builder can be reused, and each build() copies its
         * current values into a new GooglePayInfo.
         */
        private String signature;
        private String protocolVersion;
        private String signedMessage;

        //region Set Methods

        public Builder withSignature(String signature) {
            // Each setter returns this so calls can be chained, for example new
            // Builder().withSignature(s).withSignedMessage(m).build().
            this.signature = signature;
            return this;
        }

        public Builder withProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder withSignedMessage(String signedMessage) {
            this.signedMessage = signedMessage;
            return this;
        }

        //endregion

        public GooglePayInfo build() {
            return new GooglePayInfo(this);
        }
    }

    //endregion
}
