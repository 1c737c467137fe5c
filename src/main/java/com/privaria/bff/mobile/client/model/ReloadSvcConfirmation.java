/*
 * Response body that carries only the confirmation code returned for a stored-value reload.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class ReloadSvcConfirmation {

    @SerializedName("confirmationCode")
    private String confirmationCode;

    public String getConfirmationCode() {
        return confirmationCode;
    }
}
