/*
 * Builds the request body for buying a stored value card: amount, image id, payment card id and a
 * preferred flag. Callers fill a Builder through its with methods and then call build. build
 * copies the builder's current values into a new SvcPurchase, so later changes to the builder do
 * not reach instances already built.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class SvcPurchase {

    @SerializedName("amount")
    private String amount;
    @SerializedName("svcImageId")
    private String imageId;
    @SerializedName("paymentCardIdentifier")
    private String paymentCardId;
    @SerializedName("isPreferred")
    private boolean preferred;

    private SvcPurchase(Builder builder) {
        amount = Builder.getAmount(builder);
        imageId = Builder.getImageId(builder);
        paymentCardId = Builder.getPaymentCardId(builder);
        preferred = Builder.isPreferred(builder);
    }

    private SvcPurchase() {

    }

    public static final class Builder {
        private String amount;
        private String imageId;
        private String paymentCardId;
        private boolean preferred;

        public Builder() {
        }

        /**
         * Turns a whole number of cents into a decimal string by moving the point two places. For
         * example, 1250 becomes 12.50, 5 becomes 0.05 and 0 becomes 0.00, because the resulting
         * BigDecimal has scale 2.
         */
        public Builder withAmount(long val) {
            amount = String.valueOf(new BigDecimal(val).movePointLeft(2));
            return this;
        }

        /**
         * These static accessors are what the outer constructor uses to copy each builder value.
         */
        static String getAmount(final Builder builder) {
            return builder.amount;
        }

        static String getImageId(final Builder builder) {
            return builder.imageId;
        }

        static String getPaymentCardId(final Builder builder) {
            return builder.paymentCardId;
        }

        static boolean isPreferred(final Builder builder) {
            return builder.preferred;
        }

        public SvcPurchase build() {
            return new SvcPurchase(this);
        }

        public Builder withImageId(String val) {
            imageId = val;
            return this;
        }

        public Builder withPaymentCardId(String val) {
            paymentCardId = val;
            return this;
        }

        public Builder withPreferred(boolean val) {
            preferred = val;
            return this;
        }
    }
}
