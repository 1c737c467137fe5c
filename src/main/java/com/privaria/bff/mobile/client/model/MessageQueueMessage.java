/*
 * A message read from a queue. It has a target string, an identifier and a status, each kept as
 * raw JSON text with getters only.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageQueueMessage {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Target {}
    /**
     * These are the known target values. getTarget returns raw text, so a value not listed here is
     * kept as it is and matches none of these constants with equals.
     */
    public static final String TARGET_ORDER = "ORDER";
    public static final String TARGET_ORDER_REQUEST = "ORDER_REQUEST";
    public static final String TARGET_PAYMENT = "PAYMENT";
    public static final String TARGET_PRICING = "PRICING";
    public static final String TARGET_VISIT = "VISIT";

    @SerializedName("target")
    private String target;

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("status")
    private String status;

    public String getIdentifier() {
        return identifier;
    }

    public String getStatus() {
        return status;
    }

    public String getTarget() {
        return target;
    }
}
