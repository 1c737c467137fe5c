/*
 * Gson model for fixed device details (OS, OS version, model and type), set once through the
 * public constructor and read back through getters. The private no-argument constructor lets Gson
 * create instances when it deserializes.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoDataStatic {

    private DeviceInfoDataStatic() {
    }

    @SerializedName("type")
    private String type;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("os")
    private String os;

    @SerializedName("model")
    private String model;

    /**
     * The parameter order (os, osVersion, model, type) differs from the field order, so callers
     * must follow this list, not the declarations.
     */
    public DeviceInfoDataStatic(String os, String osVersion, String model, String type) {
        this.os = os;
        this.osVersion = osVersion;
        this.model = model;
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getType() {
        return type;
    }
}
