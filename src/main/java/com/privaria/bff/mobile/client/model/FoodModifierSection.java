/*
 * A named section of modifier groups. Gson fills the name, the build flag and the group identities
 * from JSON. The modifierGroupList array has no serialized name, and it is what getModifierGroups
 * returns. Only the name, the build flag and modifierGroupList cross a Parcel, so the identities
 * are null in a copy made from one.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class FoodModifierSection implements Parcelable {
    FoodModifierGroup[] modifierGroupList;

    @SerializedName("name")
    private String name;

    @SerializedName("build")
    private boolean build;

    @SerializedName("modifierGroups")
    FoodModifierGroupIdentity[] modifierGroupsIdentities;

    public FoodModifierSection() {
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    public FoodModifierGroup[] getModifierGroups() {
        return modifierGroupList;
    }

    public String getName() {
        return name;
    }

    public boolean isBuild() {
        return build;
    }

    /**
     * Counts as a sauce section only when the name is exactly "Sauces", with case respected.
     */
    public boolean isSauce() {
        return "Sauces".equals(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Written as byte 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.build ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.modifierGroupList, flags);
    }

    protected FoodModifierSection(Parcel in) {
        this.name = in.readString();
        this.build = in.readByte() != 0;
        this.modifierGroupList = in.createTypedArray(FoodModifierGroup.CREATOR);
    }

    public static final Creator<FoodModifierSection> CREATOR = new Creator<FoodModifierSection>() {
        @Override
        public FoodModifierSection createFromParcel(Parcel source) {
            return new FoodModifierSection(source);
        }

        @Override
        public FoodModifierSection[] newArray(int size) {
            return new FoodModifierSection[size];
        }
    };
}
