/*
 * Gson model that wraps one data event id under the JSON key "dataEventId".
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoDataCapture {
    @SerializedName("dataEventId")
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
