/*
 * Wraps one DeviceInfo under the JSON key "deviceInfo" so it can be sent as a request body.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying {@link DeviceInfo}
 */
public class DeviceInfoRequest {
    @SerializedName("deviceInfo")
    private DeviceInfo deviceInfo;

    public DeviceInfoRequest(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
