/*
 * Request body for a stored-value reload, made through the Builder alone because both constructors
 * are private. The amount goes over the wire as a decimal string, not as a number.
 */
package com.privaria.bff.mobile.client.model;

import java.math.BigDecimal;

import com.google.gson.annotations.SerializedName;

public final class ReloadSvcRequest {

    @SerializedName("amount")
    private String amount;

    @SerializedName("cardIdentifier")
    private String cardId;

    @SerializedName("svcIdentifier")
    private String svcId;


    private ReloadSvcRequest() {
    }

    private ReloadSvcRequest(Builder builder) {
        amount = builder.amount;
        cardId = builder.cardId;
        svcId = builder.svcId;
    }

    public static final class Builder {
        private String amount;
        private String cardId;
        private String svcId;

        public Builder() {
        }

        /**
         * Converts cents into a two-decimal string by moving the decimal point: 1234 becomes
         * "12.34", 5 becomes "0.05" and 100 becomes "1.00".
         */
        public Builder withAmount(long valInCents) {
            amount = String.valueOf(new BigDecimal(valInCents).movePointLeft(2));
            return this;
        }

        public ReloadSvcRequest build() {
            return new ReloadSvcRequest(this);
        }

        public Builder withCardId(String val) {
            cardId = val;
            return this;
        }

        public Builder withSvcId(String val) {
            svcId = val;
            return this;
        }
    }
}
