/*
 * Carries a store's open state together with its next open and close times and its order-ahead
 * window. All of these are kept as the raw strings supplied under the SerializedName keys.
 * Instances move between Android components through Parcel: CREATOR calls the protected Parcel
 * constructor, which must read fields in the same order writeToParcel writes them. Getters return
 * the stored strings unparsed, so any key missing from the payload comes back as null.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StoreOpenStatus implements Parcelable {

    /**
     * Source-only marker annotation with no members; nothing checks it at runtime, so any string
     * can still be held in state.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    /**
     * State values are plain strings compared against getState(); a server value outside this set
     * is kept and returned unchanged rather than rejected.
     */
    public static final String OPEN_OA_ACCEPTED_ENABLED = "OPEN_OA_ACCEPTED_ENABLED";
    public static final String OPEN_OA_ACCEPTED_ENABLED_CLOSING_SOON = "OPEN_OA_ACCEPTED_ENABLED_CLOSING_SOON";
    public static final String OPEN_OA_ACCEPTED_DISABLED_EVENING = "OPEN_OA_ACCEPTED_DISABLED_EVENING";
    public static final String OPEN_OA_ACCEPTED_DISABLED_MORNING = "OPEN_OA_ACCEPTED_DISABLED_MORNING";
    public static final String OPEN_OA_NOT_ACCEPTED = "OPEN_OA_NOT_ACCEPTED";
    public static final String CLOSED = "CLOSED";
    public static final String TEMPORARILY_CLOSED = "TEMPORARILY_CLOSED";
    public static final String UNHEALTHY = "UNHEALTHY";

    @SerializedName("orderAheadCloseTime")
    private String orderAheadCloseTime;
    @SerializedName("orderAheadOpenTime")
    private String orderAheadOpenTime;
    @SerializedName("state")
    private String state;
    @SerializedName("nextCloseTime")
    private String nextCloseTime;
    @SerializedName("nextOpenTime")
    private String nextOpenTime;

    public static final Creator<StoreOpenStatus> CREATOR = new Creator<StoreOpenStatus>() {
        @Override
        public StoreOpenStatus createFromParcel(Parcel in) {
            return new StoreOpenStatus(in);
        }

        @Override
        public StoreOpenStatus[] newArray(int size) {
            return new StoreOpenStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order: state, then next close time,
        // then next open time, then order-ahead close time, then order-ahead open time.
        dest.writeString(state);
        dest.writeString(nextCloseTime);
        dest.writeString(nextOpenTime);
        dest.writeString(orderAheadCloseTime);
        dest.writeString(orderAheadOpenTime);
    }

    protected StoreOpenStatus(Parcel in) {
        state = in.readString();
        nextCloseTime = in.readString();
        nextOpenTime = in.readString();
        orderAheadCloseTime = in.readString();
        orderAheadOpenTime = in.readString();
    }

    public StoreOpenStatus() {
    }

    public String getNextCloseTime() {
        return nextCloseTime;
    }

    public String getNextOpenTime() {
        return nextOpenTime;
    }

    public String getOrderAheadCloseTime() {
        return orderAheadCloseTime;
    }

    public String getOrderAheadOpenTime() {
        return orderAheadOpenTime;
    }

    public String getState() {
        return state;
    }
}
