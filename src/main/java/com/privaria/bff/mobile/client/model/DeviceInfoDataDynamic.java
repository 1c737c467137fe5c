/*
 * Gson model for the parts of a device snapshot that change per capture: time, IP address and
 * position. The public constructor turns a longitude/latitude pair and a Date into text, and the
 * getters return that text. The private no-argument constructor lets Gson create instances when it
 * deserializes.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoDataDynamic {

    private DeviceInfoDataDynamic() {
    }

    @SerializedName("captureTime")
    private String captureTime;

    @SerializedName("ipAddress")
    private String ipAddress;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    public DeviceInfoDataDynamic(double longitude, double latitude, Date date) {
        // Hemisphere letters replace the sign, e.g. longitude -73.5 becomes "73.5 W" and latitude
        // 40.0 becomes "40.0 N". Zero counts as E or N because the test is >= 0.
        this.longitude = Math.abs(longitude) + " " + (longitude >= 0 ? "E" : "W");
        this.latitude = Math.abs(latitude) + " " + (latitude >= 0 ? "N" : "S");
        this.ipAddress = "";

        // Locale.US keeps the digits ASCII, and the UTC zone makes the literal 'Z' accurate, e.g.
        // a Date at epoch 0 gives "1970-01-01T00:00:00Z".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.captureTime = simpleDateFormat.format(date);
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
