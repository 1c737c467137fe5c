/*
 * Holds one gift identifier, read by Gson from the "giftId" key.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import com.privaria.bff.mobile.client.service.BffService;

/**
 * Identifier of a gift.
 */
public class GiftIdentity implements BffService.Contract {

    @Override
    public void checkContract() throws BffService.Contract.ContractException {
        // The check condition holds only when the JSON supplied a non-null "giftId".
        BffService.Contract.ContractException.check(id != null, "GiftIdentity.id is null");
    }

    @SerializedName("giftId")
    private String id;

    public String getId() {
        return id;
    }

}
