/*
 * Holds an auto-reload setup for a stored value card: funding card id, last four digits, reload
 * and threshold amounts, and an expiration date, all received as strings. The amount getters turn
 * their strings into long values through CentsParser, and the expiration getter parses its string
 * on each call. Only the five JSON fields go into the Parcel; the formatter and TAG are rebuilt by
 * field initializers whenever an instance is created, including from a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SvcAutoReload implements Parcelable {

    public static final Creator<SvcAutoReload> CREATOR = new Creator<SvcAutoReload>() {
        @Override
        public SvcAutoReload createFromParcel(Parcel in) {
            return new SvcAutoReload(in);
        }

        @Override
        public SvcAutoReload[] newArray(int size) {
            return new SvcAutoReload[size];
        }
    };
    /**
     * Each instance owns its own formatter, and Locale.US keeps digit parsing independent of the
     * device language.
     */
    protected final SimpleDateFormat FORMAT_RELOAD_EXPIRATION = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    protected final String TAG = getClass().getSimpleName();
    @SerializedName("creditCardId")
    private String creditCardId;
    @SerializedName("lastFourDigits")
    private String lastFourDigits;
    @SerializedName("reloadAmount")
    private String reloadAmount;
    @SerializedName("reloadExpiration")
    private String reloadExpiration;
    @SerializedName("thresholdAmount")
    private String thresholdAmount;



    /**
     * Parses the stored yyyy-MM-dd text in the device's default time zone and returns a Calendar
     * set to midnight local time on that day. A ParseException is caught and the method returns
     * null, so callers must check for null.
     */
    public Calendar getReloadExpiration() {
        Calendar calendar = null;

        try {
            Date date = FORMAT_RELOAD_EXPIRATION.parse(reloadExpiration);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            new StringBuilder().append("Unable to parse reload expiration date into date object: ")
                    .append(e.getMessage());
        }

        return calendar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.creditCardId);
        dest.writeString(this.lastFourDigits);
        dest.writeString(this.reloadAmount);
        dest.writeString(this.reloadExpiration);
        dest.writeString(this.thresholdAmount);
    }

    public SvcAutoReload() {
    }

    protected SvcAutoReload(Parcel in) {
        this.creditCardId = in.readString();
        this.lastFourDigits = in.readString();
        this.reloadAmount = in.readString();
        this.reloadExpiration = in.readString();
        this.thresholdAmount = in.readString();
    }

    public String getCreditCardId() {
        return creditCardId;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    /**
     * Re-parses the raw string on every call and returns whatever CentsParser yields for it; the
     * threshold getter works the same way.
     */
    public long getReloadAmount() {
        return CentsParser.parse(reloadAmount);
    }

    public long getThresholdAmount() {
        return CentsParser.parse(thresholdAmount);
    }

}
