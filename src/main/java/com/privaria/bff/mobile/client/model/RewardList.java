package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import com.privaria.bff.mobile.client.service.BffService;

import java.util.List;

/**
 * A collection of rewards available to a user
 */
public class RewardList implements BffService.Contract {

    @SerializedName("rewards")
    private List<Reward> rewards;

    @Override
    public void checkContract() throws BffService.Contract.ContractException {

        // The list itself must be present, but an empty list passes. The first reward that fails
        // stops the loop, and its exception propagates.
        BffService.Contract.ContractException.check(this.rewards != null, "RewardList.rewards is null");

        for (Reward reward : rewards) {
            reward.checkContract();
        }
    }

    /**
     * Gets the list of rewards
     * @return the list of rewards
     */
    public List<Reward> getRewards() {
        return rewards;
    }

}
