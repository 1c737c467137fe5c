package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Request body carrying {@link DeviceInfo}
 */
public class DeviceInfoRequest {
    @JsonField("deviceInfo")
    private DeviceInfo deviceInfo;

    /**
     * Wraps the DeviceInfo under the key "deviceInfo".
     */
    public DeviceInfoRequest(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
