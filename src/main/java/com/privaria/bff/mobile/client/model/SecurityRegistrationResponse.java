package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Registration reply carrying a device ID and an envelope in RegistrationPayload form.
 */
public class SecurityRegistrationResponse {

    @JsonField("deviceId")
    public String deviceId;

    @JsonField("deviceResponse")
    public RegistrationPayload deviceResponse;
}
