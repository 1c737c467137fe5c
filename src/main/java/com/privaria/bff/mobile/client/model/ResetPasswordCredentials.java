/*
 * Carries the email address for a password reset request, both as a Gson body and as a Parcelable.
 * Instances come from the Builder, the empty constructor or a Parcel, and the Parcel holds just
 * the one string.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordCredentials implements Parcelable {
    @SerializedName("emailAddress")
    private String emailAddress;

    private ResetPasswordCredentials(Builder builder) {
        emailAddress = builder.emailAddress;
    }

    public ResetPasswordCredentials(){}

    protected ResetPasswordCredentials(Parcel in) {
        emailAddress = in.readString();
    }

    public static final Creator<ResetPasswordCredentials> CREATOR = new Creator<ResetPasswordCredentials>() {
        @Override
        public ResetPasswordCredentials createFromParcel(Parcel in) {
            return new ResetPasswordCredentials(in);
        }

        @Override
        public ResetPasswordCredentials[] newArray(int size) {
            return new ResetPasswordCredentials[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emailAddress);
    }

    /**
     * Only setEmail feeds the private constructor, so an email that is never set stays null in the
     * built object.
     */
    public static class Builder {
        private String emailAddress;

        public Builder() {
        }

        public ResetPasswordCredentials build() {
            return new ResetPasswordCredentials(this);
        }

        public Builder setEmail(String val) {
            emailAddress = val;
            return this;
        }
    }
}
