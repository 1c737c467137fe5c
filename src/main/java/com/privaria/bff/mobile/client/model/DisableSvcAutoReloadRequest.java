package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Turns off automatic reloads of one stored value card.
 */
public class DisableSvcAutoReloadRequest {
    @SerializedName("svcIdentifier")
    private final String svcId;

    public DisableSvcAutoReloadRequest(String svcId) {
        this.svcId = svcId;
    }
}
