/*
 * Holds a menu's discounts both as a list and as a map from item PLU to discount, plus one
 * dashboard banner. Lookups by PLU or by food item go through the map and drop time-restricted
 * discounts that cannot be redeemed at the current moment. The whole set can be written to and
 * restored from a Parcel.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodDiscounts implements Parcelable {
    private Map<String, FoodDiscount> discountsMap;
    private List<FoodDiscount> discountList;
    private DiscountBannerContent discountBannerContent;

    public FoodDiscounts(Map<String, FoodDiscount> discountsMap, List<FoodDiscount> discountList, DiscountBannerContent discountBannerContent) {
        this.discountsMap = discountsMap;
        this.discountList = discountList;
        this.discountBannerContent = discountBannerContent;
    }

    /**
     * The two constructors differ only in parameter order and store the same three fields.
     */
    public FoodDiscounts(Map<String, FoodDiscount> discountsMap, DiscountBannerContent discountBannerContent, List<FoodDiscount> discountList) {
        this.discountsMap = discountsMap;
        this.discountBannerContent = discountBannerContent;
        this.discountList = discountList;
    }

    /**
     * Returns null for an unknown PLU, and also for a time-restricted discount that fails its time
     * check now, so callers get null whenever nothing can be redeemed.
     */
    public FoodDiscount getDiscount(String plu) {
        // if discount is time-restricted, validate discount against current time
        FoodDiscount discount = discountsMap.get(plu);

        if(discount != null && discount.isTimeRestrictedOffer() && !discount.isAvailableNow())
            return null;

        return discount;
    }


    public DiscountBannerContent getDiscountBannerContent() {
        return discountBannerContent;
    }

    public List<FoodDiscount> getDiscountList() {
        return discountList;
    }

    public static final Creator<FoodDiscounts> CREATOR = new Creator<FoodDiscounts>() {
        @Override
        public FoodDiscounts createFromParcel(Parcel source) {
            return new FoodDiscounts(source);
        }

        @Override
        public FoodDiscounts[] newArray(int size) {
            return new FoodDiscounts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first, then the map as its size followed by key and value pairs,
        // then the banner; the Parcel constructor reads in exactly this order. Each map value is
        // written in full, so after reading, map entries and list entries are separate objects.
        dest.writeTypedList(this.discountList);

        // write map
        dest.writeInt(this.discountsMap.size());
        for(Map.Entry<String, FoodDiscount> entry : discountsMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeParcelable(this.discountBannerContent, flags);
    }

    protected FoodDiscounts(Parcel in) {
        discountList = in.createTypedArrayList(FoodDiscount.CREATOR);

        // read map
        int size = in.readInt();
        discountsMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            discountsMap.put(in.readString(), in.<FoodDiscount>readParcelable(FoodDiscount.class.getClassLoader()));
        }
        this.discountBannerContent = in.readParcelable(DiscountBannerContent.class.getClassLoader());
    }

    /**
     * Find the discount for a food item
     * @param item Food item
     * @return FoodDiscount
     */
    public FoodDiscount getDiscount(FoodItem item) {
        // Look for food item size discounts
        if(item.isSized()) {
            // Sizes are tried in array order and the first size PLU with a redeemable discount
            // wins; for example, if the second size has one, the item's own PLU is never checked.
            FoodItemSize[] sizes = item.getSizes();
            for(FoodItemSize size : sizes) {
                FoodDiscount sizeDiscount = getDiscount(size.getPlu());
                if(sizeDiscount != null) {
                    return sizeDiscount;
                }
            }
        }

        // Otherwise, return item discount
        return getDiscount(item.getPlu());
    }
}
