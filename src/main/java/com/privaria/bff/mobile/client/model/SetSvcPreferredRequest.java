/*
 * Request body naming the stored-value identifier to mark as preferred. The object is built only
 * through its Builder, and an identifier that is never set stays null.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class SetSvcPreferredRequest {

    @SerializedName("svcIdentifier")
    private String svcIdentifier;

    private SetSvcPreferredRequest(Builder builder) {
        svcIdentifier = builder.svcIdentifier;
    }

    public static final class Builder {
        private String svcIdentifier;

        public Builder() {
        }

        public SetSvcPreferredRequest build() {
            return new SetSvcPreferredRequest(this);
        }

        public Builder withSvcId(String val) {
            svcIdentifier = val;
            return this;
        }
    }
}
