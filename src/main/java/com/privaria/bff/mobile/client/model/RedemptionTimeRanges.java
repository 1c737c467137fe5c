/*
 * Describes one weekly time window made of an English weekday name, a start time and a duration,
 * with the start and duration held as Time values. It can be filled through the Builder, through
 * the setters or from a Parcel, and contains tests a Calendar against it. Both Parcel methods use
 * the order weekday, startTime, duration.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;

public class RedemptionTimeRanges implements Parcelable {

    private Time duration;
    private Time startTime;
    private String weekday;

    public RedemptionTimeRanges() {
    }

    public RedemptionTimeRanges(Builder builder) {
        weekday = builder.weekday;
        startTime = builder.startTime;
        duration = builder.duration;
    }

    protected RedemptionTimeRanges(Parcel in) {
        weekday = in.readString();
        startTime = in.readParcelable(Time.class.getClassLoader());
        duration = in.readParcelable(Time.class.getClassLoader());
    }

    public static final Creator<RedemptionTimeRanges> CREATOR = new Creator<RedemptionTimeRanges>() {
        @Override
        public RedemptionTimeRanges createFromParcel(Parcel in) {
            return new RedemptionTimeRanges(in);
        }

        @Override
        public RedemptionTimeRanges[] newArray(int size) {
            return new RedemptionTimeRanges[size];
        }
    };

    public Time getDuration() {
        return duration;
    }

    public Time getStartTime() {
        return startTime;
    }

    public String getWeekday() {
        return weekday;
    }

    /**
     * Whether the time falls in this range, both ends included. The weekday is an English name
     * (e.g. "Monday") matched case-insensitively. A range may run past midnight, so yesterday's
     * range is matched with the time taken as 24 hours later on yesterday's clock.
     */
    public boolean contains(Calendar now) {
        // Works on a clone so that the caller's Calendar is not moved back a day.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Day names come from Locale.US, so matching does not depend on the device language.
        boolean today = weekday.equalsIgnoreCase(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
        // A weekday that is neither today nor yesterday returns false at once. The weekday,
        // startTime and duration must all be set, because a null value throws a
        // NullPointerException here or below.
        if (!today && !weekday.equalsIgnoreCase(yesterday.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US))) {
            return false;
        }
        // Counts minutes from midnight of the range's own weekday. For a Monday range starting at
        // 22:00 that lasts 4 hours, endMinutes is 1560. At Tuesday 01:30 only yesterday matches,
        // so nowMinutes is 90 + 1440 = 1530 and the check passes.
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + (today ? 0 : 24 * 60);
        int startMinutes = startTime.getHours() * 60 + startTime.getMinutes();
        // The end is not wrapped at 1440, so the part of a range after midnight is caught only
        // through the yesterday branch.
        int endMinutes = startMinutes + duration.getHours() * 60 + duration.getMinutes();
        return nowMinutes >= startMinutes && nowMinutes <= endMinutes;
    }

    public void setDuration(Time duration) {
        this.duration = duration;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weekday);
        dest.writeParcelable(startTime, flags);
        dest.writeParcelable(duration, flags);
    }

    /**
     * Collects the three values and hands them to the public constructor; any value not set stays
     * null.
     */
    public static final class Builder {
        private Time duration;
        private Time startTime;
        private String weekday;

        public Builder() {
        }

        public RedemptionTimeRanges build() {
            return new RedemptionTimeRanges(this);
        }

        public Builder withDuration(Time val) {
            duration = val;
            return this;
        }

        public Builder withStartTime(Time val) {
            startTime = val;
            return this;
        }

        public Builder withWeekday(String val) {
            weekday = val;
            return this;
        }
    }
}
