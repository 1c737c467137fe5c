package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A request reporting that a gift was sent by SMS
 */
public class SmsGiftSentRequest {

    @SerializedName("giftId")
    private String giftId;

    /**
     * Private, so requests come only from Builder.build(). giftId is null unless withGiftId was
     * called.
     */
    private SmsGiftSentRequest(Builder builder) {
        this.giftId = builder.giftId;
    }

    /**
     * A builder for creating an SmsGiftSentRequest
     */
    public static final class Builder {

        private String giftId;

        /**
         * Default constructor
         */
        public Builder() {
        }

        /**
         * Builds the request
         * @return the new request
         */
        public SmsGiftSentRequest build() {
            return new SmsGiftSentRequest(this);
        }

        /**
         * Sets the gift id
         * @param giftId the gift id
         * @return itself for builder method chaining
         */
        public Builder withGiftId(String giftId) {
            this.giftId = giftId;
            return this;
        }
    }
}
