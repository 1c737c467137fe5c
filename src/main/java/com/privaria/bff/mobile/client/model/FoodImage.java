/*
 * Image reference that Gson fills from JSON. getBuiltUrl joins a base URL, id and extension into
 * one string, and the Parcelable methods copy the four strings. @Keep stops code shrinking from
 * removing or renaming the class. The transform field is meant to hold one of the two constants,
 * but nothing enforces that.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

@Keep
public class FoodImage implements Parcelable {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Transform{}
    public final static String TRANSFORM_LANDSCAPE = "landscape";
    public final static String TRANSFORM_PORTRAIT = "portrait";

    @SerializedName(value = "id")
    String id;
    String baseUrl;
    String extension;

    @SerializedName(value = "transform")
    String transform;

    public FoodImage() {

    }

    /**
     * The read order is id, transform, baseUrl, extension. This differs from the declaration
     * order, but it must match writeToParcel.
     */
    protected FoodImage(Parcel in) {
        id = in.readString();
        transform = in.readString();
        baseUrl = in.readString();
        extension = in.readString();
    }

    /**
     * Returns null when baseUrl is null. Otherwise it appends id and then "." plus extension, each
     * only if non-null. For example, base "img/", id "abc" and extension "png" give "img/abc.png".
     * With a null extension the same values give "img/abc", with no dot.
     */
    public String getBuiltUrl() {
        String builtUrl = null;
        if (baseUrl != null) {
            StringBuilder builder = new StringBuilder(baseUrl);
            if (id != null) {
                builder.append(id);
            }
            if (extension != null) {
                builder.append('.');
                builder.append(extension);
            }
            builtUrl = builder.toString();
        }
        return builtUrl;
    }

    public static final Creator<FoodImage> CREATOR = new Creator<FoodImage>() {
        @Override
        public FoodImage createFromParcel(Parcel in) {
            return new FoodImage(in);
        }

        @Override
        public FoodImage[] newArray(int size) {
            return new FoodImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(transform);
        parcel.writeString(baseUrl);
        parcel.writeString(extension);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getExtension() {
        return extension;
    }

    public String getId() {
        return id;
    }
}
