/*
 * Gson model of a device record: an id, a kind, and a list of details, one per provider. Client
 * code uses the public constructor, and setDetails replaces the whole list.
 */
package com.privaria.bff.mobile.client.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @SerializedName("id")
    private String id;
    @SerializedName("kind")
    private String kind;
    @SerializedName("details")
    private List<DeviceInfoDetails> details;

    /**
     * The private no-argument constructor gives Gson a way to create an instance through
     * reflection.
     */
    private DeviceInfo() {
    }

    public DeviceInfo(String id, String kind, List<DeviceInfoDetails> details) {
        this.id = id;
        this.kind = kind;
        this.details = details;
    }

    public List<DeviceInfoDetails> getDetails() {
        return details;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public void setDetails(List<DeviceInfoDetails> details) {
        this.details = details;
    }
}
