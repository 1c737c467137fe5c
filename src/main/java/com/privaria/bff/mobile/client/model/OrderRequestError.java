/*
 * Holds one error attached to an order request: a code, a description and the item it concerns.
 * Gson reads it, and it travels in a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrderRequestError implements Parcelable {

    /**
     * Code text that a caller can compare with getCode to recognise a timeout error.
     */
    public static final String CODE_TIMEOUT = "ORDER_REQUEST_TIMEOUT";

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("itemId")
    private String itemId;

    public OrderRequestError() {
    }

    // Parcelable section

    protected OrderRequestError(Parcel in) {
        // Reads code, description and itemId in the same order writeToParcel writes them, so both
        // methods must change together.
        code = in.readString();
        description = in.readString();
        itemId = in.readString();
    }

    public static final Creator<OrderRequestError> CREATOR = new Creator<OrderRequestError>() {
        @Override
        public OrderRequestError createFromParcel(Parcel in) {
            return new OrderRequestError(in);
        }

        @Override
        public OrderRequestError[] newArray(int size) {
            return new OrderRequestError[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(itemId);
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getItemId() {
        return itemId;
    }
}
