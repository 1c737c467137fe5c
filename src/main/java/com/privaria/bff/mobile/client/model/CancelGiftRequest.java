/*
 * Holds the gift id for a cancel-gift request, which is built through its Builder, serialized by
 * Gson under giftId and passed between Android components as a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CancelGiftRequest implements Parcelable {

    @SerializedName("giftId")
    private String giftId;

    public String getGiftId() {
        return giftId;
    }

    /**
     * Each build call returns a new request holding the id set at that moment; if withGiftId was
     * never called, the id stays null.
     */
    public static final class Builder {
        private String giftId;

        public Builder withGiftId(String giftId) {
            this.giftId = giftId;
            return this;
        }

        public CancelGiftRequest build() {
            return new CancelGiftRequest(this);
        }
    }

    public static final Creator<CancelGiftRequest> CREATOR = new Creator<CancelGiftRequest>() {
        @Override
        public CancelGiftRequest createFromParcel(Parcel source) {
            return new CancelGiftRequest(source);
        }

        @Override
        public CancelGiftRequest[] newArray(int size) {
            return new CancelGiftRequest[size];
        }
    };

    private CancelGiftRequest(Builder builder) {
        giftId = builder.giftId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single string written here is the one the Parcel constructor reads back.
        dest.writeString(this.giftId);
    }

    protected CancelGiftRequest(Parcel in) {
        this.giftId = in.readString();
    }
}
