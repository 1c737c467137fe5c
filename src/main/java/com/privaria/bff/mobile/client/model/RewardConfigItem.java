/*
 * One reward entry pairing a standard PLU with its FoodMenuInfo. Gson fills it from JSON, and it
 * is parcelled as the PLU followed by the menu info.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardConfigItem implements Parcelable {

    @SerializedName("standardPlu")
    private String plu;

    @SerializedName("menuInfo")
    private FoodMenuInfo menuInfo;

    public RewardConfigItem(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plu);
        dest.writeParcelable(menuInfo, flags);
    }

    /**
     * Reads the PLU and then the menu info, matching the order writeToParcel writes them.
     */
    protected RewardConfigItem(Parcel in) {
        plu = in.readString();
        menuInfo = in.readParcelable(FoodMenuInfo.class.getClassLoader());
    }

    public static final Creator<RewardConfigItem> CREATOR = new Creator<RewardConfigItem>() {

        @Override
        public RewardConfigItem createFromParcel(Parcel in) {
            return new RewardConfigItem(in);
        }

        @Override
        public RewardConfigItem[] newArray(int size) {
            return new RewardConfigItem[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    public FoodMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public String getPlu() {
        return plu;
    }

}
