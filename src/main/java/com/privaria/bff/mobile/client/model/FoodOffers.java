/*
 * Holds customer offers both as a list and as an index from PLU to the offers that cover it. The
 * index is built from each offer's item map when it is null or empty, and reused after that.
 * Discount lookups go through the index and check time, store and per-offer usage counts. Sized
 * items try each size's PLU before the item's own. A Parcel carries both the list and the index.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodOffers implements Parcelable {

    @SerializedName("customerOffers")
    private List<Offer> offerList;

    private Map<String, List<Offer>> offersMap;

    public FoodOffers(Map<String, List<Offer>> offersMap, List<Offer> offerList) {
        this.offersMap = offersMap;
        this.offerList = offerList;
    }

    /**
     * Walks the list in order and returns the dashboard banner content of the first offer whose
     * auto-discount content has one, or null if none does.
     */
    public DiscountBannerContent getDashboardBanner() {
        for (Offer offer : offerList) {

            if (offer.getAutoDiscountContent() != null) {
                if (offer.getAutoDiscountContent().getDashboardBannerContent() != null) {
                    return offer.getAutoDiscountContent().getDashboardBannerContent();
                }
            }
        }
        return null;
    }

    // Skips offers whose item limit has already been reached in the given counts.
    public Offer getDiscount(String plu, Store store, Map<String, Integer> counts) {
        // Tries the offers for this PLU in index order, and the first one available now and at the
        // store whose count is below its limit wins. Example: with a limit of 2 and a count of 2
        // for its id, the offer is skipped. An id absent from counts is treated as unused.
        List<Offer> offers = this.getOffersMap().get(plu);
        if (offers != null) {
            for (Offer offer : offers) {
                if (offer.isAvailableNow() && offer.isAvailableAtStore(store)) {
                    if (counts.containsKey(offer.getId()) && counts.get(offer.getId()) >= offer.getItemLimit()) {
                        continue;
                    }
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list without null entries, so changing the returned list does not change this
     * object.
     */
    public List<Offer> getOffersList() {
        List<Offer> offerList = new ArrayList<>();
        for (Offer offer : this.offerList) {
            if (offer != null) {
                offerList.add(offer);
            }
        }
        return offerList;
    }

    /**
     * A non-empty index is reused as is. Example: an offer whose item map has keys "100" and "200"
     * goes into both lists, and a later offer with "100" is appended to that list in offerList
     * order.
     */
    public Map<String, List<Offer>> getOffersMap() {
        if (offersMap == null || offersMap.isEmpty()) {
            offersMap = new HashMap<>();
            for (int i = 0; i < offerList.size(); i++) {
                Offer offer = offerList.get(i);
                for (String plu : offer.itemMap.keySet()) {
                    if (offersMap.containsKey(plu)) {
                        offersMap.get(plu).add(offer);
                    } else {
                        // The singleton list is wrapped in an ArrayList so later offers for the
                        // same PLU can be appended.
                        offersMap.put(plu, new ArrayList<>(Collections.singletonList(offer)));
                    }
                }
            }
        }
        return offersMap;
    }

    public void setOfferList(List<Offer> offerList) {
        this.offerList = offerList;
    }

    /**
     * For a sized item each size PLU is tried in array order, then the item's own PLU, and the
     * first offer found is returned.
     */
    public Offer getDiscount(FoodItem item, Store location, Map<String, Integer> counts) {
        if (item.isSized())
            for (FoodItemSize size : item.getSizes()) {
                Offer offer = (getDiscount(size.getPlu(), location, counts));
                if (offer != null)
                    return offer;
            }
        return (getDiscount(item.getPlu(), location, counts));
    }


    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first, ahead of the index.
        dest.writeTypedList(this.offerList);
        // Goes through getOffersMap, so offers read from JSON get their index built first. The
        // map is written as a count followed by key and list pairs, matching the Parcel
        // constructor.
        Map<String, List<Offer>> index = getOffersMap();
        dest.writeInt(index.size());
        for (Map.Entry<String, List<Offer>> entry : index.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
    }

    /**
     * Reads the list, then the entry count and the key and list pairs, in the order writeToParcel
     * writes them. The index lists hold Offer instances separate from those in offerList.
     */
    protected FoodOffers(Parcel in) {
        this.offerList = in.createTypedArrayList(Offer.CREATOR);
        int offersMapSize = in.readInt();
        this.offersMap = new HashMap<>(offersMapSize);
        for (int i = 0; i < offersMapSize; i++) {
            String key = in.readString();
            List<Offer> value = in.createTypedArrayList(Offer.CREATOR);
            this.offersMap.put(key, value);
        }
    }

    public static final Parcelable.Creator<FoodOffers> CREATOR = new Parcelable.Creator<FoodOffers>() {
        @Override
        public FoodOffers createFromParcel(Parcel source) {
            return new FoodOffers(source);
        }

        @Override
        public FoodOffers[] newArray(int size) {
            return new FoodOffers[size];
        }
    };
}
