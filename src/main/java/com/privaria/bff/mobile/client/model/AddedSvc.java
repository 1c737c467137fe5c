/*
 * Holds a service id read from the JSON key svcId and reports a contract failure when that id is
 * absent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import com.privaria.bff.mobile.client.service.BffService;

public class AddedSvc implements BffService.Contract {
    @SerializedName("svcId")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public void checkContract() throws ContractException {
        ContractException.check(id != null, "AddedSvc.svcId is null");
    }
}
