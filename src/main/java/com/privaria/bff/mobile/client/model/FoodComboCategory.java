/*
 * Parcelable copy of a combo slot, with the same fields as FoodComboCategoryDigital. It defaults a
 * missing sizing restriction to the no-resizing constant from that class. @Keep stops code
 * shrinking from removing or renaming the class, and the Parcel constructor reads fields in the
 * order writeToParcel writes them.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class FoodComboCategory implements Parcelable{
    String type;
    String categoryId;
    int quantity;
    int step;
    String entreeProductId;
    String defaultSize;
    String sizingRestriction;

    FoodComboCategory() {
    }

    public static final Creator<FoodComboCategory> CREATOR = new Creator<FoodComboCategory>() {
        @Override
        public FoodComboCategory createFromParcel(Parcel in) {
            return new FoodComboCategory(in);
        }

        @Override
        public FoodComboCategory[] newArray(int size) {
            return new FoodComboCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(categoryId);
        parcel.writeInt(quantity);
        parcel.writeInt(step);
        parcel.writeString(entreeProductId);
        parcel.writeString(defaultSize);
        parcel.writeString(sizingRestriction);
    }

    protected FoodComboCategory(Parcel in) {
        type = in.readString();
        categoryId = in.readString();
        quantity = in.readInt();
        step = in.readInt();
        entreeProductId = in.readString();
        defaultSize = in.readString();
        sizingRestriction = in.readString();
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDefaultSize() {
        return defaultSize;
    }

    public String getEntreeProductId() {
        return entreeProductId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSizingRestriction() {
        // Callers never get null here. A missing restriction is treated as NO_RESIZING_ALLOWED,
        // while any other string, even an unknown one, is returned unchanged.
        if (sizingRestriction == null) return FoodComboCategoryDigital.NO_RESIZING_ALLOWED;
        return sizingRestriction;
    }

    public int getStep() {
        return step;
    }

    public String getType() {
        return type;
    }
}
