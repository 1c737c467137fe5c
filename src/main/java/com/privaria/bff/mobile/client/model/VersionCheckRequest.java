/*
 * Body for the version check call: pairs the caller's marketing version with a platform the
 * constructor fixes to ANDROID.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckRequest {
    @SerializedName("marketingVersion")
    private final String marketingVersion;
    @SerializedName("platform")
    private final String platform;

    public VersionCheckRequest(String marketingVersion) {
        this.marketingVersion = marketingVersion;
        platform = "ANDROID";
    }
}
