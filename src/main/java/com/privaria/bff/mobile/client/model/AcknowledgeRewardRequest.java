package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Marks a reward as seen by the user.
 */
public class AcknowledgeRewardRequest {
    @SerializedName("rewardId")
    private final String rewardId;

    public AcknowledgeRewardRequest(String rewardId) {
        this.rewardId = rewardId;
    }
}
