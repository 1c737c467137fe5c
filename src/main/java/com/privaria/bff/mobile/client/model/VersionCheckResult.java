package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a version check: whether a newer version exists, and whether it must be installed
 * before the app can be used.
 */
public class VersionCheckResult {
    @SerializedName("updateAvailable")
    private boolean updateAvailable;
    @SerializedName("updateRequired")
    private boolean updateRequired;

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }
}
