/*
 * An immutable time built through Builder and passed between screens as a Parcelable, with hours
 * written before minutes. Values are kept as they are given, never normalized, so ordering relies
 * on compareTo's total minutes.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A time of day as hours and minutes. Sums such as a start plus a duration may hold more than 59
 * minutes or 23 hours; compareTo orders by the total number of minutes.
 */
public class Time implements Parcelable, Comparable<Time> {
    private final int hours;
    private final int minutes;

    /**
     * Copies the builder's values with no range check, so an unset field stays 0.
     */
    private Time(Builder builder) {
        hours = builder.hours;
        minutes = builder.minutes;
    }

    /**
     * Reads hours before minutes, matching writeToParcel.
     */
    protected Time(Parcel in) {
        hours = in.readInt();
        minutes = in.readInt();
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    @Override
    public int compareTo(Time other) {
        // Orders by hours times 60 plus minutes. For example 1 h 75 min and 2 h 15 min both give
        // 135, so compareTo returns 0 even though their fields differ.
        return Integer.compare(hours * 60 + minutes, other.hours * 60 + other.minutes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hours);
        dest.writeInt(minutes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel in) {
            return new Time(in);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

    /**
     * Each build() takes the builder's current values, so one builder can make several Times.
     */
    public static final class Builder {
        private int hours;
        private int minutes;

        public Builder withHours(int val) {
            hours = val;
            return this;
        }

        public Builder withMinutes(int val) {
            minutes = val;
            return this;
        }

        public Time build() {
            return new Time(this);
        }
    }
}
