/*
 * Holds whether the terms were accepted, plus the legal and privacy links, read from JSON and
 * passed as a Parcel. The copy constructor builds a separate instance through the other object's
 * getters.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LegalStatus implements Parcelable {

    @SerializedName("accepted")
    private boolean accepted;

    @SerializedName("legalUrl")
    private String legalUrl;

    @SerializedName("privacyUrl")
    private String privacyUrl;

    // region Get Methods

    public LegalStatus(LegalStatus status) {
        // The copy takes the values through the getters. The new object shares the same String
        // values, and Strings cannot change.
        this.accepted = status.isAccepted();
        this.legalUrl = status.getLegalUrl();
        this.privacyUrl = status.getPrivacyUrl();
    }

    public String getLegalUrl() {

        return legalUrl;
    }

    public String getPrivacyUrl() {

        return privacyUrl;
    }

    public boolean isAccepted() {

        return accepted;
    }

    //endregion

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.accepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.legalUrl);
        dest.writeString(this.privacyUrl);
    }

    protected LegalStatus(Parcel in) {
        // Must read in the order written: the byte, then legalUrl, then privacyUrl.
        this.accepted = in.readByte() != 0;
        this.legalUrl = in.readString();
        this.privacyUrl = in.readString();
    }

    public static final Parcelable.Creator<LegalStatus> CREATOR = new Parcelable.Creator<LegalStatus>() {
        @Override
        public LegalStatus createFromParcel(Parcel source) {
            return new LegalStatus(source);
        }

        @Override
        public LegalStatus[] newArray(int size) {
            return new LegalStatus[size];
        }
    };

    //endregion
}
