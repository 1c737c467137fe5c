package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Reply that holds only the confirmation code. The code is null when the JSON lacks it.
 */
public class ReloadSvcConfirmation {

    @JsonField("confirmationCode")
    private String confirmationCode;

    public String getConfirmationCode() {
        return confirmationCode;
    }
}
