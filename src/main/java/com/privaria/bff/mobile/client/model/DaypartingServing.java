/*
 * Holds a daily serving window as minute-of-day bounds, together with the message to show outside
 * that window, and can pass through a Parcel. isFoodItemServing compares the current minute from
 * MinuteClock against the window. If the end comes before the start, the window is taken to wrap
 * past midnight.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import util.MinuteClock;

public final class DaypartingServing implements Parcelable {
    public static final Creator<DaypartingServing> CREATOR = new Creator<DaypartingServing>() {
        @Override
        public DaypartingServing createFromParcel(Parcel in) {
            return new DaypartingServing(in);
        }

        @Override
        public DaypartingServing[] newArray(int size) {
            return new DaypartingServing[size];
        }
    };
    private final long servingFromMinutes;
    private final long servingUntilMinutes;
    private final String notServingMessage;

    public DaypartingServing(long servingFromMinutes, long servingUntilMinutes, String notServingMessage) {
        this.servingFromMinutes = servingFromMinutes;
        this.servingUntilMinutes = servingUntilMinutes;
        this.notServingMessage = notServingMessage;
    }

    public boolean isFoodItemServing() {
        boolean isServing = false;
        final long currentTimeMinutes = MinuteClock.currentMinutes();
        // In a normal window both ends count. From 360 until 600, minutes 360 and 600 are serving
        // and 601 is not. Equal bounds serve that single minute only.
        if (servingUntilMinutes >= servingFromMinutes) {
            // e.g., 360 - 600
            if (currentTimeMinutes >= servingFromMinutes && currentTimeMinutes <= servingUntilMinutes) {
                isServing = true;
            }
        } else {
            // e.g., 600 - 360
            if (currentTimeMinutes < servingUntilMinutes || currentTimeMinutes > servingFromMinutes) {
                isServing = true;
            }
        }
        return isServing;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order of reads in the Parcel constructor.
        dest.writeLong(servingFromMinutes);
        dest.writeLong(servingUntilMinutes);
        dest.writeString(notServingMessage);
    }

    protected DaypartingServing(Parcel in) {
        servingFromMinutes = in.readLong();
        servingUntilMinutes = in.readLong();
        notServingMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNotServingMessage() {
        return notServingMessage;
    }
}
