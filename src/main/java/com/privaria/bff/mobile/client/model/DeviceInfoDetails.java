/*
 * Gson model pairing a provider name with its captured data event. Client code uses the public
 * constructor, and Gson uses the private one.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoDetails {
    @SerializedName("dataCapture")
    private DeviceInfoDataCapture dataCapture;
    @SerializedName("provider")
    private String provider;

    private DeviceInfoDetails() {
    }

    public DeviceInfoDetails(String provider, DeviceInfoDataCapture dataCapture) {
        this.provider = provider;
        this.dataCapture = dataCapture;
    }

    public DeviceInfoDataCapture getDataCapture() {
        return dataCapture;
    }

    public String getProvider() {
        return provider;
    }
}
