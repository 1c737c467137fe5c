/*
 * Builds the immutable body for posting a new order request. Callers set values on the Builder,
 * which turns each UnitValue amount into a dollar string with two decimals and takes the raw
 * timestamp from a PickupTime. build then copies the Builder's fields into final fields that Gson
 * writes under the annotated keys. Anything not set stays null.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.List;

public final class OrderRequestPost {

    public static final String CHANNEL_MOBILE = "mobile";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
    }

    @SerializedName("channel")
    @Channel
    private final String channel;

    @SerializedName("optionalClientId")
    private final String clientId;

    @SerializedName("entries")
    private final List<PriceQuoteItem> items;

    @SerializedName("pickupTime")
    private final String pickupTime;

    @SerializedName("storeId")
    private final String storeId;

    @SerializedName("subtotal")
    private final String subtotal;

    @SerializedName("tax")
    private final String tax;

    @SerializedName("total")
    private final String total;

    @SerializedName("tipAmount")
    private final String tipAmount;

    private OrderRequestPost(final Builder builder) {
        this.channel = builder.channel;
        this.clientId = builder.clientId;
        this.storeId = builder.storeId;
        this.subtotal = builder.subtotal;
        this.tax = builder.tax;
        this.total = builder.total;
        this.items = builder.items;
        this.pickupTime = builder.pickupTime;
        this.tipAmount = builder.tipAmount;
    }

    /**
     * The Builder's fields mirror the post fields, except that money is stored already converted
     * to text.
     */
    public static final class Builder {
        @Channel
        private String channel;
        private String clientId;
        private String storeId;
        private String subtotal;
        private String tax;
        private String total;
        private List<PriceQuoteItem> items;
        private String pickupTime;
        private String tipAmount;

        /**
         * Reads the amount in CENT and moves the decimal point two places left: 1234 becomes
         * 12.34, 5 becomes 0.05, and 0 becomes 0.00.
         */
        private String convertToFormattedDollars(UnitValue amountInCents) {
            BigDecimal decimal = new BigDecimal(amountInCents.in("CENT").getValue());
            return String.valueOf(decimal.movePointLeft(2));
        }

        /**
         * Each call makes a new object from the Builder's current values; the items list is passed
         * by reference, not copied.
         */
        public OrderRequestPost build() {
            return new OrderRequestPost(this);
        }

        public Builder withChannel(@Channel String channel) {
            this.channel = channel;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withItems(List<PriceQuoteItem> items) {
            this.items = items;
            return this;
        }

        /**
         * Keeps only the timestampRawValue field; a null PickupTime throws NullPointerException.
         */
        public Builder withPickupTime(PickupTime pickupTime) {
            this.pickupTime = pickupTime.timestampRawValue;
            return this;
        }

        public Builder withStoreId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        /**
         * Money setters convert at once, so a null UnitValue fails here rather than in build.
         */
        public Builder withSubtotal(UnitValue subtotal) {
            this.subtotal = convertToFormattedDollars(subtotal);
            return this;
        }

        public Builder withTax(UnitValue tax) {
            this.tax = convertToFormattedDollars(tax);
            return this;
        }

        public Builder withTipAmount(UnitValue tipAmount) {
            this.tipAmount = convertToFormattedDollars(tipAmount);
            return this;
        }

        public Builder withTotal(UnitValue total) {
            this.total = convertToFormattedDollars(total);
            return this;
        }
    }
}
