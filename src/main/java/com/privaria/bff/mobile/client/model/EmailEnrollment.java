/*
 * Holds the fields sent for an email sign-up and maps them to JSON keys through Gson. An instance
 * is made in one of three ways: the two-argument constructor sets only the email address and
 * password; the Builder sets any of the seven fields; the Parcel constructor rebuilds an instance
 * that writeToParcel flattened. There are no setters, so fields stay as they were when the object
 * was made. Fields that were never set stay null.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EmailEnrollment implements Parcelable {

    @SerializedName(value = "emailAddress")
    private String emailAddress;

    @SerializedName(value = "password")
    private String password;

    @SerializedName(value = "givenName")
    private String givenName;

    @SerializedName(value = "familyName")
    private String familyName;

    @SerializedName(value = "mobilePhone")
    private String mobilePhone;

    @SerializedName(value = "deviceId")
    private String deviceId;

    @SerializedName(value = "postalCode")
    private String postalCode;

    public EmailEnrollment() {
    }

    /**
     * Leaves the name, phone, device and postal code fields null.
     */
    public EmailEnrollment(String emailAddress, String password) {
        this.emailAddress = emailAddress;
        this.password = password;
    }

    /**
     * Copies each Builder field as it is, so a Builder field that was never set gives a null here.
     */
    private EmailEnrollment(Builder builder) {
        this.emailAddress = builder.emailAddress;
        this.password = builder.password;
        this.givenName = builder.givenName;
        this.familyName = builder.familyName;
        this.mobilePhone = builder.mobilePhone;
        this.deviceId = builder.deviceId;
        this.postalCode = builder.postalCode;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<EmailEnrollment> CREATOR = new Creator<EmailEnrollment>() {
        @Override
        public EmailEnrollment createFromParcel(Parcel in) {
            return new EmailEnrollment(in);
        }

        @Override
        public EmailEnrollment[] newArray(int size) {
            return new EmailEnrollment[size];
        }
    };

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(emailAddress);
        parcel.writeString(password);
        parcel.writeString(givenName);
        parcel.writeString(familyName);
        parcel.writeString(mobilePhone);
        parcel.writeString(deviceId);
        parcel.writeString(postalCode);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A null written by
     * writeString comes back as null.
     */
    protected EmailEnrollment(Parcel in) {
        emailAddress = in.readString();
        password = in.readString();
        givenName = in.readString();
        familyName = in.readString();
        mobilePhone = in.readString();
        deviceId = in.readString();
        postalCode = in.readString();
    }


    //  BUILDER CLASS
    public static class Builder {

        private String emailAddress;

        private String password;

        private String givenName;

        private String familyName;

        private String mobilePhone;

        private String deviceId;

        private String postalCode;

        public Builder setEmailAddress(String val) {
            emailAddress = val;
            return this;
        }

        public Builder setPassword(String val) {
            password = val;
            return this;
        }

        public Builder setGivenName(String val) {
            givenName = val;
            return this;
        }

        public Builder setFamilyName(String val) {
            familyName = val;
            return this;
        }

        public Builder setMobilePhone(String val) {
            mobilePhone = val;
            return this;
        }

        public Builder setDeviceId(String val) {
            deviceId = val;
            return this;
        }

        public Builder setPostalCode(String val) {
            postalCode = val;
            return this;
        }

        /**
         * The Builder checks no field, so a build() with nothing set gives an instance whose
         * fields are all null.
         */
        public EmailEnrollment build() {
            return new EmailEnrollment(this);
        }
    }
}
