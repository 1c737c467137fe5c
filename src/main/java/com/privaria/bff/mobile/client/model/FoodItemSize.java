/*
 * One size variant of a menu product: labels, PLU, calories, display style, a default flag and a
 * price. FoodItem searches arrays of these by id, PLU, label or default flag. Parceling works as
 * in FoodItem: the size is written as one Gson JSON string and rebuilt by copying fields from the
 * parsed copy.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FoodItemSize implements Parcelable {

    public static final String DISPLAY_STYLE_DRINK_LARGE = "drink_large";
    public static final String DISPLAY_STYLE_DRINK_MEDIUM = "drink_medium";
    public static final String DISPLAY_STYLE_DRINK_SMALL = "drink_small";
    public static final String DISPLAY_STYLE_DRINK_MINI = "drink_mini";
    public static final String DISPLAY_STYLE_DRINK_RT44 = "drink_rt44";
    public static final String DISPLAY_STYLE_QUANTITY = "quantity";
    public static final String DISPLAY_STYLE_GENERIC = "generic";


    /**
     * Source-only marker for strings that hold one of the DISPLAY_STYLE_ values; nothing enforces
     * it at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayStyle {}

    String id;
    String plu;
    String name;
    String size;
    String value;
    String unitLabel;
    String displayStyle;
    String calories;
    /**
     * Boxed, so it is null when the data leaves it out, which is not the same as false.
     */
    Boolean defaultSize;
    Double averagePrice;

    public FoodItemSize() {}

    public Double getAveragePrice() {
        return averagePrice;
    }

    public String getId() {
        return id;
    }

    public String getCalories() { return calories; }

    public String getName() {
        return name;
    }

    public String getPlu() {
        return plu;
    }

    public String getSize() {
        return size;
    }

    public String getValue() {
        return value;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    /**
     * Returns the boxed value as it is, which may be null.
     */
    public Boolean isDefaultSize() {
        return defaultSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the size as a single JSON string; the Parcel constructor reads that one string
        // back.
        Gson gson = new Gson();
        String aSize = gson.toJson(this);
        dest.writeString(aSize);

    }

    public static final Creator<FoodItemSize> CREATOR = new Creator<FoodItemSize>() {
        @Override
        public FoodItemSize createFromParcel(Parcel source) {
            return new FoodItemSize(source);
        }

        @Override
        public FoodItemSize[] newArray(int size) {
            return new FoodItemSize[size];
        }
    };

    /**
     * Copies every field from the parsed copy; a new field must be added here to survive
     * parceling.
     */
    protected FoodItemSize(Parcel in) {

        Gson gson = new Gson();
        String aSize = in.readString();
        FoodItemSize size = gson.fromJson(aSize, FoodItemSize.class);

        this.id = size.id;
        this.plu = size.plu;
        this.name = size.name;
        this.calories = size.calories;
        this.defaultSize = size.defaultSize;
        this.value = size.value;
        this.unitLabel = size.unitLabel;
        this.displayStyle = size.displayStyle;
        this.size = size.size;
        this.averagePrice = size.averagePrice;
    }
}
