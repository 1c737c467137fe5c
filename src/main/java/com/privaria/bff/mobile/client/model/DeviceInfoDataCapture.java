package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Wraps a single dataEventId under the key "dataCapture".
 */
public class DeviceInfoDataCapture {
    @JsonField("dataEventId")
    private String dataEventId;

    private DeviceInfoDataCapture() {
    }

    public DeviceInfoDataCapture(String dataEventId) {
        this.dataEventId = dataEventId;
    }

    public String getDataEventId() {
        return dataEventId;
    }
}
