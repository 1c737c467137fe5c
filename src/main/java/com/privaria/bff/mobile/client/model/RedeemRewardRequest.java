package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A model for reward redemption
 */
public class RedeemRewardRequest {

    /**
     * rewardId has no getter or setter, so it is fixed once the request is built.
     */
    @SerializedName("rewardId")
    private String rewardId;

    @SerializedName("customerTimeZone")
    private String customerTimeZone;

    /**
     * Gets the customer time zone
     * @return the customer time zone
     */
    public String getCustomerTimeZone() {
        return customerTimeZone;
    }

    /**
     * Sets the customer time zone
     * @param customerTimeZone the customer time zone
     */
    public void setCustomerTimeZone(String customerTimeZone) {
        this.customerTimeZone = customerTimeZone;
    }

    /**
     * Private, so instances come only from Builder.build(). Builder values that were never set
     * stay null.
     */
    private RedeemRewardRequest(Builder builder) {
        this.rewardId = builder.rewardId;
        this.customerTimeZone = builder.customerTimeZone;
    }

    /**
     * A RedeemRewardRequest object builder
     */
    public static final class Builder {

        private String rewardId;
        private String customerTimeZone;

        /**
         * Builds a RedeemRewardRequest object from the builder values
         * @return a RedeemRewardRequest object
         */
        public RedeemRewardRequest build() {
            // Each call returns a new request holding the builder's current values, so the builder
            // can be reused.
            return new RedeemRewardRequest(this);
        }

        /**
         * Sets the customer time zone
         * @param customerTimeZone the customer time zone
         * @return updated builder instance
         */
        public Builder withCustomerTimeZone(String customerTimeZone) {
            this.customerTimeZone = customerTimeZone;
            return this;
        }

        /**
         * Sets the reward id
         * @param rewardId the reward id
         * @return updated builder instance
         */
        public Builder withRewardId(String rewardId) {
            this.rewardId = rewardId;
            return this;
        }
    }
}
