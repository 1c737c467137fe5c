/*
 * Registration result that pairs the device ID with the device's registration payload envelope.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class SecurityRegistrationResponse {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("deviceResponse")
    public RegistrationPayload deviceResponse;
}
