/*
 * Small Gson and Parcelable model pairing a sonicId with a name, with setters so it can be filled
 * after construction. writeToParcel and the Parcel constructor must keep sonicId before name,
 * since the Parcel carries only the values.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreDma implements Parcelable {

    public static final Creator<StoreDma> CREATOR = new Creator<StoreDma>() {
        @Override
        public StoreDma createFromParcel(Parcel in) {
            return new StoreDma(in);
        }

        @Override
        public StoreDma[] newArray(int size) {
            return new StoreDma[size];
        }
    };

    /**
     * Mapped from the JSON key sonicId; it stays null if the key is absent or the no-arg
     * constructor is used.
     */
    @SerializedName("sonicId")
    private String sonicId;

    @SerializedName("name")
    private String name;

    public StoreDma() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sonicId);
        dest.writeString(name);
    }

    public StoreDma(Parcel in) {
        sonicId = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getSonicId() { return sonicId; }

    public void setName(String name) {
        this.name = name;
    }

    public void setSonicId(String sonicId) {
        this.sonicId = sonicId;
    }
}
