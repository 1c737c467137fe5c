/*
 * Wraps an animation's JSON as one raw string. This keeps it unparsed and lets it pass between
 * Android components as a single parcel string.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JsonAnimation implements Parcelable {

    String json;

    public JsonAnimation(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    //region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.json);
    }

    protected JsonAnimation(Parcel in) {

        // Reads back the one string that writeToParcel wrote. A null json comes back as null after
        // the round trip.
        this.json = in.readString();
    }

    public static final Creator<JsonAnimation> CREATOR = new Creator<JsonAnimation>() {
        @Override
        public JsonAnimation createFromParcel(Parcel source) {
            return new JsonAnimation(source);
        }

        @Override
        public JsonAnimation[] newArray(int size) {
            return new JsonAnimation[size];
        }
    };

    //endregion
}
