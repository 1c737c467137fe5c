/*
 * One stored value card transaction, with its amount, date, id and type kept as JSON strings.
 * getDate parses the date on each call with the UTC formatter, and getAmount converts the amount
 * with CentsParser.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import currency.CentsParser;

public class SvcTransaction {

    /**
     * The trailing Z is matched as a literal character, so the formatter is set to UTC, the zone
     * the server writes. Locale.US fixes digit parsing.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    { formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }
    private final String TAG = getClass().getSimpleName();

    @SerializedName("transactionAmount")
    private String amount;
    @SerializedName("transactionDate")
    private String date;
    @SerializedName("transactionId")
    private String id;
    @SerializedName("transactionType")
    private String type;


    /**
     * The parsed instant is placed in a Calendar in the device's default zone, so its fields show
     * local time for the same moment. On ParseException the method returns null.
     */
    public Calendar getDate() {
        Calendar calendar = null;

        try {
            // this.date is needed because the local Date variable shadows the field.
            Date date = formatter.parse(this.date);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (ParseException e) {
            new StringBuilder().append("Unable to parse transaction date into date object: ").append(e.getMessage());
        }

        return calendar;
    }

    public long getAmount() {
        return CentsParser.parse(amount);
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
