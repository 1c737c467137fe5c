/*
 * Immutable enrollment payload of six strings (email, names, phone, device id, postal code), built
 * through the nested Builder and mapped to JSON keys by Gson's @SerializedName. It also passes
 * between Android components as a Parcelable, so writeToParcel and the Parcel constructor must
 * visit the six strings in the same order, since a Parcel carries no field names. A field left
 * unset on the builder stays null and round-trips as null.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public final class SocialEnrollment implements Parcelable {

    /**
     * Gson reads and writes this field under the key emailAddress, so the JSON name differs from
     * the Java field name.
     */
    @SerializedName("emailAddress")
    private final String email;

    @SerializedName("givenName")
    private final String givenName;

    @SerializedName("familyName")
    private final String familyName;

    @SerializedName("mobilePhone")
    private final String mobilePhone;

    @SerializedName("deviceId")
    private final String deviceId;

    @SerializedName("postalCode")
    private final String postalCode;

    /**
     * Copies the builder's values once, so later setter calls on the same builder do not change an
     * instance already built.
     */
    private SocialEnrollment(Builder builder) {
        email = builder.email;
        givenName = builder.givenName;
        familyName = builder.familyName;
        mobilePhone = builder.mobilePhone;
        deviceId = builder.deviceId;
        postalCode = builder.postalCode;
    }

    public static final Creator<SocialEnrollment> CREATOR = new Creator<SocialEnrollment>() {
        @Override
        public SocialEnrollment createFromParcel(Parcel in) {
            return new SocialEnrollment(in);
        }

        @Override
        public SocialEnrollment[] newArray(int size) {
            return new SocialEnrollment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(email);
        parcel.writeString(givenName);
        parcel.writeString(familyName);
        parcel.writeString(mobilePhone);
        parcel.writeString(deviceId);
        parcel.writeString(postalCode);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; swapping two reads would
     * put, for example, the family name into givenName.
     */
    protected SocialEnrollment(Parcel in) {
        email = in.readString();
        givenName = in.readString();
        familyName = in.readString();
        mobilePhone = in.readString();
        deviceId = in.readString();
        postalCode = in.readString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Mutable builder whose setters return this for chaining; build can be called more than once,
     * giving separate instances with the same values.
     */
    public static final class Builder {
        private String deviceId;
        private String email;
        private String familyName;
        private String givenName;
        private String mobilePhone;
        private String postalCode;

        public SocialEnrollment build() {
            return new SocialEnrollment(this);
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFamilyName(String familyName) {
            this.familyName = familyName;
            return this;
        }

        public Builder setGivenName(String givenName) {
            this.givenName = givenName;
            return this;
        }

        public Builder setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }
    }
}
