/*
 * A read-only JSON model of maintenance mode. It holds whether the mode is on, the title and
 * message, and which type applies. There are no setters, so the values arrive through Gson under
 * the annotated keys.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MaintenanceModeResponse {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * These are the expected values of type. getType returns the raw string, so compare it against
     * these constants with equals. The Type annotation marks such strings in source only.
     */
    public static final String FULL_DISABLED = "full_disabled";
    public static final String OA_DISABLED = "oa_disabled";

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("message")
    private String message;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
