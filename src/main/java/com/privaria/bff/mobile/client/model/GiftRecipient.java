/*
 * Holds a gift's recipient, which Gson maps under the keys name, phone and email. Screens also
 * pass it as a Parcelable, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Who a gift goes to: a name with a phone number or an email address. Parcel order is name,
 * phone, email.
 */
public class GiftRecipient implements Parcelable {
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;

    public GiftRecipient(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. A new field must go at the same
     * place in both methods, or the values shift into the wrong fields.
     */
    public GiftRecipient(Parcel in) {
        name = in.readString();
        phone = in.readString();
        email = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a recipient with only a phone or only an email survives the
        // round trip.
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR in order to rebuild objects and
     * arrays from a Parcel.
     */
    public static final Creator<GiftRecipient> CREATOR = new Creator<GiftRecipient>() {
        @Override
        public GiftRecipient createFromParcel(Parcel in) {
            return new GiftRecipient(in);
        }

        @Override
        public GiftRecipient[] newArray(int size) {
            return new GiftRecipient[size];
        }
    };
}
