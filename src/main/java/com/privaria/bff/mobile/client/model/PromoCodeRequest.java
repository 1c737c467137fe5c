/*
 * Request body carrying a promo code together with the device's default time zone ID, which is
 * captured once when the object is constructed.
 */
package com.privaria.bff.mobile.client.model;

import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

public final class PromoCodeRequest {

    @SerializedName("promocode")
    private final String code;

    @SerializedName("customerTimezone")
    private final String customerTimeZone;

    public PromoCodeRequest(String code) {
        this.code = code;

        customerTimeZone = TimeZone.getDefault().getID();
    }
}
