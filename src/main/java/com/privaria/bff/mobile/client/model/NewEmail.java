/*
 * Carries a new email address, sent under the JSON key "newEmailAddress", and can be passed
 * between Android components as a Parcelable; instances come from the no-argument constructor, the
 * Builder, or CREATOR reading a parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewEmail implements Parcelable {
    @SerializedName("newEmailAddress")
    private String newEmailAddress;

    public static final Parcelable.Creator<NewEmail> CREATOR = new Parcelable.Creator<NewEmail>() {
        @Override
        public NewEmail createFromParcel(Parcel in) {
            return new NewEmail(in);
        }

        @Override
        public NewEmail[] newArray(int size) {
            return new NewEmail[size];
        }
    };

    public NewEmail() {
    }

    private NewEmail(Builder builder) {
        newEmailAddress = builder.newEmailAddress;
    }

    /**
     * Must read fields in the order writeToParcel writes them; with one string field that is this
     * single readString.
     */
    protected NewEmail(Parcel in) {
        newEmailAddress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newEmailAddress);
    }

    public static class Builder {
        private String newEmailAddress;

        public NewEmail build() {
            return new NewEmail(this);
        }

        /**
         * Returns this builder so calls can be chained before build.
         */
        public Builder setNewEmail(String newEmail) {
            newEmailAddress = newEmail;
            return this;
        }
    }
}
