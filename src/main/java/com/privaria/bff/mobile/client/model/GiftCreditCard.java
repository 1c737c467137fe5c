/*
 * Carries the brand and last four digits of the card attached to a Gift. The values come from the
 * JSON keys cardType and lastFourDigits and travel inside Gift's parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftCreditCard implements Parcelable {

    /**
     * The Java name differs from the JSON key cardType. The annotation keeps the wire name.
     */
    @SerializedName("cardType")
    private String brand;

    @SerializedName("lastFourDigits")
    String last4Digits;

    //region Parcelable

    protected GiftCreditCard(Parcel in) {
        // Reads in the order writeToParcel writes: the brand first, then the digits. Gift calls
        // this constructor directly from its own parcel constructor.
        this.brand = in.readString();
        this.last4Digits = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brand);
        dest.writeString(this.last4Digits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GiftCreditCard> CREATOR = new Creator<GiftCreditCard>() {
        @Override
        public GiftCreditCard createFromParcel(Parcel source) {
            return new GiftCreditCard(source);
        }

        @Override
        public GiftCreditCard[] newArray(int size) {
            return new GiftCreditCard[size];
        }
    };

    //endregion

    //region Get Methods

    public String getBrand() {
        return brand;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    //endregion
}
