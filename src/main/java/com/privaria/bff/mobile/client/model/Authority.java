/*
 * Carries a login authority name and a user token that Gson serializes under name and userToken,
 * and that Android can pass between components as a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Authority implements Parcelable {
    public static final int FACEBOOK = 1;
    public static final int GOOGLE_LOGIN = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @SerializedName("name")
    private String name;

    @SerializedName("userToken")
    private String userToken;

    /**
     * Only the FACEBOOK type sets a name; any other type value leaves name null, and the token is
     * stored as given.
     */
    public Authority(@Type int type, String userToken) {
        if(FACEBOOK == type) {
            this.name = "Facebook";
        }
        this.userToken = userToken;
    }

    public static final Creator<Authority> CREATOR = new Creator<Authority>() {
        @Override
        public Authority createFromParcel(Parcel source) {
            return new Authority(source);
        }

        @Override
        public Authority[] newArray(int size) {
            return new Authority[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor below, which reads name first and then
        // the token.
        dest.writeString(this.name);
        dest.writeString(this.userToken);
    }

    protected Authority(Parcel in) {
        this.name = in.readString();
        this.userToken = in.readString();
    }
}
