/*
 * Declares no fields, so its contract check is empty and never throws.
 */
package com.privaria.bff.mobile.client.model;

import com.privaria.bff.mobile.client.service.BffService;

public class OrderRequestItemModifier implements BffService.Contract {

    @Override
    public void checkContract() throws BffService.Contract.ContractException {
    }
}
