/*
 * Wraps the gifts read from the "gifts" key and checks the list, then each gift, against the
 * service contract.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import com.privaria.bff.mobile.client.service.BffService;

import java.util.List;

/**
 * Model for a gift list
 */
public class GiftList implements BffService.Contract {

    @Override
    public void checkContract() throws BffService.Contract.ContractException {
        BffService.Contract.ContractException.check(gifts != null, "GiftList.gifts is null");
        // Each gift's own contract is checked in list order; a null list reaching this loop would
        // throw NullPointerException.
        for (Gift gift : gifts) gift.checkContract();
    }

    @SerializedName("gifts")
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

}
