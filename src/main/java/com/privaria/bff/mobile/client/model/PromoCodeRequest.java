package com.privaria.bff.mobile.client.model;

import java.util.TimeZone;

import serialization.JsonField;

public final class PromoCodeRequest {

    @JsonField("promocode")
    private final String code;

    @JsonField("customerTimezone")
    private final String customerTimeZone;

    public PromoCodeRequest(String code) {
        this.code = code;

        // Records the device's default time zone ID once, when the request is created.
        customerTimeZone = TimeZone.getDefault().getID();
    }
}
