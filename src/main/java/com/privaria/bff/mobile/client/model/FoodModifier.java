/*
 * A menu modifier read by Gson. Its level string is classified by the isAdd, isEasy, isExtra and
 * isRemove checks, which compare it against fixed constants without regard to case. The sauce flag
 * has no serialized name and is changed through setSauce. It is written to a Parcel as an int
 * after the string fields and read back in the same order.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class FoodModifier implements Parcelable {

    @SerializedName("modifierId")
    String id;

    @SerializedName("modifierName")
    private String name;

    @SerializedName("modifierPlu")
    private String plu;

    @SerializedName("modifierGroupId")
    private String groupId;

    @SerializedName("calories")
    private String calories;

    private Boolean sauce;
    @SerializedName("modifierLevel")
    private String level;

    /**
     * The constant is the receiver, so a null level gives false instead of throwing.
     */
    public boolean isAdd() {
        return ADD.equalsIgnoreCase(level);
    }

    public boolean isEasy() {
        return EASY.equalsIgnoreCase(level);
    }

    public boolean isExtra() {
        return EXTRA.equalsIgnoreCase(level);
    }

    /**
     * Both "NO" and "REMOVE" count as removal.
     */
    public boolean isRemove() {
        return NO.equalsIgnoreCase(level) || REMOVE.equalsIgnoreCase(level);
    }


    public static final String ADD = "ADD";
    public static final String EASY = "EASY";
    public static final String EXTRA = "EXTRA";
    public static final String NO = "NO";
    public static final String REMOVE = "REMOVE";

    public FoodModifier() {
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.plu);
        dest.writeString(this.groupId);
        dest.writeString(this.calories);
        dest.writeString(this.level);
        // Stores the flag as 1 or 0, and the Parcel constructor turns only 1 back into true.
        dest.writeInt(this.sauce ? 1 : 0);
    }

    /**
     * Reads in the same order that writeToParcel writes, so a copy made from a Parcel always has a
     * non-null sauce value.
     */
    protected FoodModifier(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.plu = in.readString();
        this.groupId = in.readString();
        this.calories = in.readString();
        this.level = in.readString();
        this.sauce = in.readInt() == 1;
    }

    public static final Creator<FoodModifier> CREATOR = new Creator<FoodModifier>() {
        @Override
        public FoodModifier createFromParcel(Parcel source) {
            return new FoodModifier(source);
        }

        @Override
        public FoodModifier[] newArray(int size) {
            return new FoodModifier[size];
        }
    };

    public String getCalories() {
        return calories;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getPlu() {
        return plu;
    }

    public Boolean isSauce() {
        return sauce;
    }

    public void setSauce(Boolean sauce) {
        this.sauce = sauce;
    }

    /**
     * Carries no members and is kept in source only, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level{}
}
