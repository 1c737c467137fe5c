/*
 * Pairs a card image id with its image URL, both as received from JSON. It is Parcelable:
 * writeToParcel writes the id and then the URL, and the protected constructor reads them back in
 * that order, so the two methods must change together.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SvcImage implements Parcelable {

    public static final Creator<SvcImage> CREATOR = new Creator<SvcImage>() {
        @Override
        public SvcImage createFromParcel(Parcel in) {
            return new SvcImage(in);
        }

        @Override
        public SvcImage[] newArray(int size) {
            return new SvcImage[size];
        }
    };

    @SerializedName("svcImageId")
    private String imageId;
    @SerializedName("svcImageURL")
    private String imageUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageId);
        dest.writeString(this.imageUrl);
    }

    public SvcImage() {
    }

    protected SvcImage(Parcel in) {
        this.imageId = in.readString();
        this.imageUrl = in.readString();
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
