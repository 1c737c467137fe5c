/*
 * Holds a modifier group's thumbnail image URL, filled by Gson from "thumbnailImageURL" or set
 * directly. It crosses a Parcel as one string, and the Parcel constructor reads back exactly the
 * single string that writeToParcel writes.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodModifierGroupContent implements Parcelable {
    @SerializedName("thumbnailImageURL")
    private String thumbnailImageURL;

    protected FoodModifierGroupContent(Parcel in) {
        thumbnailImageURL = in.readString();
    }

    public static final Creator<FoodModifierGroupContent> CREATOR = new Creator<FoodModifierGroupContent>() {
        @Override
        public FoodModifierGroupContent createFromParcel(Parcel in) {
            return new FoodModifierGroupContent(in);
        }

        @Override
        public FoodModifierGroupContent[] newArray(int size) {
            return new FoodModifierGroupContent[size];
        }
    };

    public String getThumbnailImageURL() {
        return thumbnailImageURL;
    }

    /**
     * Replaces the URL that FoodModifierGroup.getThumbnail wraps.
     */
    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailImageURL);
    }
}
