/*
 * Describes one service window of a store: a service type string plus start and end Time values.
 * Parceling writes start, then end, then type, and the protected constructor reads them back in
 * that order using Time's class loader.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StoreOperation implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceType {}

    /**
     * Wire values for serviceType; the drive-thru constant's value is DRIVE_THROUGH, so compare
     * against the constant rather than spelling the string from its name.
     */
    public static final String SERVICE_TYPE_DRIVE_THRU = "DRIVE_THROUGH";
    public static final String SERVICE_TYPE_OUTER = "OUTER";
    public static final String SERVICE_TYPE_STALL = "STALL";

    @SerializedName("endTime")
    private Time endTime;
    @SerializedName("startTime")
    private Time startTime;
    @SerializedName("serviceType")
    private String serviceType;

    public static final Creator<StoreOperation> CREATOR = new Creator<StoreOperation>() {
        @Override
        public StoreOperation createFromParcel(Parcel in) {
            return new StoreOperation(in);
        }

        @Override
        public StoreOperation[] newArray(int size) {
            return new StoreOperation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so a missing time survives the round trip as null and
        // isOpen gives the same answer afterwards.
        dest.writeParcelable(startTime, flags);
        dest.writeParcelable(endTime, flags);
        dest.writeString(serviceType);
    }

    public StoreOperation() {
    }

    protected StoreOperation(Parcel in) {
        this.startTime = in.readParcelable(Time.class.getClassLoader());
        this.endTime = in.readParcelable(Time.class.getClassLoader());
        this.serviceType = in.readString();
    }

    public Time getEndTime() {
        return this.endTime;
    }

    public String getServiceType() {
        return this.serviceType;
    }

    public Time getStartTime() {
        return this.startTime;
    }

    /**
     * True only when both times are present; a window with either time null counts as not open,
     * whatever serviceType holds.
     */
    public boolean isOpen() {
        return null != startTime && null != endTime;
    }
}
