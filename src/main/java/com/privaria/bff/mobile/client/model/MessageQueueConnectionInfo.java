/*
 * Holds a uri and an exchange name for a message queue connection. Both are plain strings from
 * JSON with no setters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class MessageQueueConnectionInfo {

    @SerializedName("uri")
    private String uri;

    @SerializedName("exchange")
    private String exchange;

    public String getExchange() {
        return exchange;
    }

    public String getUri() {
        return uri;
    }
}
