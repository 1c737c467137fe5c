/*
 * Holds a promo code discount's id, adjustment PLU and list of item PLU strings, and moves them
 * across an Android Parcel. writeToParcel writes id, adjustmentPlu, the item count, then each
 * item, and the Parcel constructor reads them back in exactly that order. Changing the order or
 * type of any write without mirroring it in the constructor shifts every later read.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The items and plu to discount for a promo code
 */
public class PromoCodeDiscount implements Parcelable {

    public static final Creator<PromoCodeDiscount> CREATOR = new Creator<PromoCodeDiscount>() {
        @Override
        public PromoCodeDiscount createFromParcel(Parcel source) {
            return new PromoCodeDiscount(source);
        }

        @Override
        public PromoCodeDiscount[] newArray(int size) {
            return new PromoCodeDiscount[size];
        }
    };

    String id;
    String adjustmentPlu;
    List<String> items;

    /**
     * Public constructor
     */
    public PromoCodeDiscount() {}

    /**
     * Gets the adjustment plu
     * @return the adjustment plu
     */
    public String getAdjustmentPlu() {
        return adjustmentPlu;
    }


    /**
     * Gets the id
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the items
     * @return the items
     */
    public List<String> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(adjustmentPlu);
        // The count prefix tells the Parcel constructor how many item strings follow, so the list
        // can be rebuilt without a terminator.
        parcel.writeInt(items.size());
        for (String item : items) {
            parcel.writeString(item);
        }
    }

    protected PromoCodeDiscount(Parcel parcel) {
        this.id = parcel.readString();
        this.adjustmentPlu = parcel.readString();
        int size = parcel.readInt();
        // After this constructor, items is a new list that is never null, even when the count read
        // is zero.
        this.items = new ArrayList<>(size);
        for (int i = 0; i < size; i += 1) {
            this.items.add(parcel.readString());
        }
    }
}
