/*
 * Holds one offer's data as a mutable record and answers questions about it: which kind of offer
 * it is, whether it applies now, whether it applies at a given store, and which of its configured
 * items a menu can serve. The kind predicates read only the promo code, the reward content and the
 * auto-discount content. Availability combines an inclusive date window with optional time ranges.
 * getItemList(FoodMenu, AvailabilityChecker) filters itemList, and getItemMap(FoodMenu,
 * AvailabilityChecker) rebuilds the stored itemMap from that result, so the plain getItemMap()
 * reflects the last such call. Parceling round-trips the whole object through one Gson JSON
 * string, and Builder sets fields fluently before construction.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Offer implements Parcelable {

    String id;
    Date effectiveDate;
    Date expirationDate;
    String discountPlu;
    boolean hasTimeRangeRestriction;
    /**
     * Read by isAvailableNow only when hasTimeRangeRestriction is true; otherwise it is ignored.
     */
    RedemptionTimeRanges [] timeRanges;
    boolean purchaseNeeded;
    Integer itemLimit;
    boolean redemptionRequired;
    String redemptionType;
    boolean hasStoreRestrictions;
    /**
     * Consulted only when hasStoreRestrictions is set, and matched against Store.getNumber().
     */
    List<String> availableStores;
    AutoDiscountContent autoDiscountContent;
    RewardContent rewardContent;

    String promocode;
    List<OfferConfigItem> itemList;
    /**
     * Overwritten by getItemMap(FoodMenu, AvailabilityChecker), so its contents depend on whether
     * and when that was last called.
     */
    Map<String, FoodMenuInfo> itemMap;

    Date redemptionDate;
    Date acknowledgementDate;
    ConditionalInfo conditionalInfo;


    public String getDiscountPlu() {
        return discountPlu;
    }

    public void setDiscountPlu(String discountPlu) {
        this.discountPlu = discountPlu;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Date effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate ) {
        this.expirationDate = expirationDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getItemLimit() {
        return itemLimit;
    }

    public String getPromocode() {
        return promocode;
    }

    public Date getRedemptionDate() {
        return redemptionDate;
    }

    public String getRedemptionType() {
        return redemptionType;
    }

    public RewardContent getRewardContent() {
        return rewardContent;
    }

    public RedemptionTimeRanges [] getTimeRanges() {
        return timeRanges;
    }

    /**
     * An auto discount needs no promo code, reward content that is null or reports empty, and
     * non-null auto-discount content. Because isReward requires the auto-discount content to be
     * null, the two are never true together. An offer with non-empty reward content and
     * auto-discount content is neither.
     */
    public boolean isAutoDiscount() {
        return getPromocode() == null && (getRewardContent() == null || getRewardContent().isEmpty()) && getAutoDiscountContent() != null;
    }

    /**
     * Returns the same flag as isTimeRangeRestricted and isTimeRestrictedOffer; isAvailableNow
     * reads it through isTimeRestrictedOffer.
     */
    public boolean isHasTimeRangeRestriction() {
        return hasTimeRangeRestriction;
    }

    /**
     * A non-null promo code takes precedence over any other content: isAutoDiscount and isReward
     * both return false whenever this returns true.
     */
    public boolean isPromoCode() {
        return getPromocode() != null;
    }

    public boolean isPurchaseNeeded() {
        return purchaseNeeded;
    }

    public boolean isRedemptionRequired() {
        return redemptionRequired;
    }

    /**
     * Reward content that is present but empty still counts here, as long as the auto-discount
     * content is null. With promo code, reward content and auto-discount content all null, none of
     * the three kind predicates is true.
     */
    public boolean isReward() {
        return getPromocode() == null && getRewardContent() != null && getAutoDiscountContent() == null;
    }

    public boolean isStoreRestricted() {
        return hasStoreRestrictions;
    }

    public boolean isTimeRangeRestricted() {
        return hasTimeRangeRestriction;
    }

    public boolean isTimeRestrictedOffer() {
        return hasTimeRangeRestriction;
    }

    /**
     * Determines whether the offer is available
     * @return true if offer is available, false if not.
     */
    public boolean isAvailableNow() {

        // The clock uses the device's default time zone.
        Calendar cal = Calendar.getInstance();

        // The date window is checked first, and the time ranges matter only inside it. An offer
        // outside its dates is therefore unavailable whatever its ranges say.
        if ( isBetweenEffectiveAndExpirationDate(cal.getTime()) ) {

            // Unrestricted offers are available for the whole window. Otherwise one matching range
            // is enough, and an empty range array leaves the offer unavailable.
            if ( !isTimeRestrictedOffer() ) {
                return true;
            } else {
                RedemptionTimeRanges [] list = getTimeRanges();
                for( RedemptionTimeRanges trg : list ) {
                    // The same Calendar is passed to every range, so all ranges are tested against
                    // one instant.
                    if ( trg.contains(cal) ) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * With no store restriction every store qualifies, including a null one. With a restriction, a
     * null store is refused; otherwise the store's number must appear in availableStores, where
     * List.contains compares it by equals.
     */
    public boolean isAvailableAtStore (Store store ) {
        if ( !isStoreRestricted() ) return true;

        if ( store == null )
            return false;

        List<String>  list = getAvailableStores();

        return list.contains(store.getNumber());
    }


    /**
     * Collects the configured items whose food item exists in the menu and is available
     * @param foodMenu the {@link FoodMenu} to look the food items up in
     * @param availabilityChecker decides whether a food item is available
     *
     * @return {@link List<OfferConfigItem>} list of all available {@link OfferConfigItem}
     */
    public List<OfferConfigItem> getItemList(FoodMenu foodMenu, AvailabilityChecker availabilityChecker)
    {
        // A new list is returned. itemList itself is left unchanged, and the kept items stay in
        // their original order.
        List<OfferConfigItem> list = new ArrayList();

        for ( OfferConfigItem item : itemList )
        {
            FoodMenuInfo info = item.getMenuInfo();
            // Items without menu info cannot be resolved against the menu, so they are dropped.
            if ( info == null )
                continue;

            FoodItem foodItem = info.getFoodItem(foodMenu);

            // The checker is asked only about items the menu actually contains.
            if ( foodItem != null && availabilityChecker.isAvailable(foodItem) )
                list.add(item);
        }

        return list;
    }


    /**
     * Replaces the stored itemMap rather than merging into it, so both the no-argument
     * getItemMap() and the JSON written by writeToParcel see only the items that passed this
     * filter. Keys are PLUs. If two kept items share a PLU, the later one in itemList wins, and
     * HashMap also accepts a null PLU as a key.
     */
    public Map<String, FoodMenuInfo> getItemMap(FoodMenu foodMenu, AvailabilityChecker availabilityChecker){

        this.itemMap = new HashMap();

        for (OfferConfigItem item : getItemList(foodMenu,availabilityChecker)){
            this.itemMap.put(item.getPlu(), item.getMenuInfo());
        }

        return this.itemMap;
    }

    /**
     * Rebuilds offers through the Parcel constructor, which reads back the single JSON string that
     * writeToParcel wrote.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    /**
     * Gson's fromJson, called in the Parcel constructor, can create instances through this
     * no-argument constructor.
     */
    public Offer() {

    }

    /**
     * Both bounds are inclusive: compareTo(date) < 1 means effectiveDate is at or before date, and
     * > -1 means expirationDate is at or after it. A null bound leaves that side open, so with
     * both dates null every instant passes. For example, a date equal to expirationDate compares
     * as 0, which is greater than -1, so that last instant still counts.
     */
    private boolean isBetweenEffectiveAndExpirationDate (Date date) {
        return (effectiveDate != null && expirationDate != null                &&      (effectiveDate.compareTo(date) < 1  &&	expirationDate.compareTo(date) > -1))	||
                (effectiveDate == null && expirationDate == null)	||
                (effectiveDate == null && expirationDate != null           &&      (expirationDate.compareTo(date) > -1))	||
                (effectiveDate != null && expirationDate == null           &&      (effectiveDate.compareTo(date)< 1))	;
    }

    /**
     * Reads the one string written by writeToParcel, lets Gson parse it into a temporary Offer and
     * copies each field across, since a constructor cannot replace this with the parsed object. A
     * field added to the class must be copied here too, or it is lost after parceling.
     */
    protected Offer(Parcel in) {
        String json = in.readString();
        Gson gson = new Gson();

        Offer offer = gson.fromJson(json, Offer.class);
        this.id = offer.id;
        this.discountPlu = offer.discountPlu;
        this.effectiveDate = offer.effectiveDate;
        this.expirationDate = offer.expirationDate;
        this.hasTimeRangeRestriction = offer.hasTimeRangeRestriction;
        this.timeRanges = offer.timeRanges;
        this.purchaseNeeded = offer.purchaseNeeded;
        this.itemLimit = offer.itemLimit;
        this.redemptionRequired = offer.redemptionRequired;
        this.redemptionType = offer.redemptionType;
        this.hasStoreRestrictions = offer.hasStoreRestrictions;
        this.availableStores = offer.availableStores;
        this.autoDiscountContent = offer.autoDiscountContent;
        this.rewardContent = offer.rewardContent;
        this.promocode = offer.promocode;
        this.itemList = offer.itemList;
        this.itemMap = offer.itemMap;
        this.redemptionDate = offer.redemptionDate;
        this.acknowledgementDate = offer.acknowledgementDate;
        this.conditionalInfo = offer.conditionalInfo;

    }



    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the whole object, nested objects included, into one JSON string with Gson; flags
     * are not used. The Parcel constructor must read that same single string back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        String json = gson.toJson(this);

        dest.writeString(json);
    }

    public void setItemLimit(Integer itemLimit) {
        this.itemLimit = itemLimit;
    }

    public Date getAcknowledgementDate() {
        return acknowledgementDate;
    }

    public AutoDiscountContent getAutoDiscountContent() {
        return autoDiscountContent;
    }

    public List<String> getAvailableStores() {
        return availableStores;
    }

    public ConditionalInfo getConditionalInfo() {
        return conditionalInfo;
    }

    public void setHasStoreRestrictions(boolean hasStoreRestrictions) {
        this.hasStoreRestrictions = hasStoreRestrictions;
    }

    public void setHasTimeRangeRestriction(boolean hasTimeRangeRestriction) {
        this.hasTimeRangeRestriction = hasTimeRangeRestriction;
    }

    public void setTimeRanges(RedemptionTimeRanges[] timeRanges) {
        this.timeRanges = timeRanges;
    }

    public void setAvailableStores(List<String> availableStores) {
        this.availableStores = availableStores;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public void setRedemptionRequired(boolean redemptionRequired) {
        this.redemptionRequired = redemptionRequired;
    }

    public void setRewardContent(RewardContent rewardContent) {
        this.rewardContent = rewardContent;
    }

    public void setAutoDiscountContent(AutoDiscountContent autoDiscountContent) {
        this.autoDiscountContent = autoDiscountContent;
    }

    public List<OfferConfigItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<OfferConfigItem> itemList) {
        this.itemList = itemList;
    }

    public Map<String, FoodMenuInfo> getItemMap() {
        return itemMap;
    }

    public void setItemMap(Map<String, FoodMenuInfo> itemMap) {
        this.itemMap = itemMap;
    }

    public void setConditionalInfo(ConditionalInfo conditionalInfo) {
        this.conditionalInfo = conditionalInfo;
    }

    public void setPurchaseNeeded(boolean purchaseNeeded) {
        this.purchaseNeeded = purchaseNeeded;
    }

    public void setRedemptionType(String redemptionType) {
        this.redemptionType = redemptionType;
    }

    public void setRedemptionDate(Date redemptionDate) {
        this.redemptionDate = redemptionDate;
    }

    public void setAcknowledgementDate(Date acknowledgementDate) {
        this.acknowledgementDate = acknowledgementDate;
    }

    /**
     * Takes the builder's values by reference, so lists, maps and arrays are shared with the
     * builder, not duplicated.
     */
    private Offer(final Builder builder)
    {
        this.id = builder.id;
        this.discountPlu = builder.discountPlu;
        this.effectiveDate = builder.effectiveDate;
        this.expirationDate = builder.expirationDate;
        this.hasTimeRangeRestriction = builder.hasTimeRangeRestriction;
        this.timeRanges = builder.timeRanges;
        this.purchaseNeeded = builder.purchaseNeeded;
        this.itemLimit = builder.itemLimit;
        this.redemptionRequired = builder.redemptionRequired;
        this.redemptionType = builder.redemptionType;
        this.redemptionDate = builder.redemptionDate;
        this.acknowledgementDate = builder.acknowledgementDate;
        this.hasStoreRestrictions = builder.hasStoreRestrictions;
        this.availableStores = builder.availableStores;
        this.autoDiscountContent = builder.autoDiscountContent;
        this.rewardContent = builder.rewardContent;
        this.promocode = builder.promocode;
        this.itemList = builder.itemList;
        this.itemMap = builder.itemMap;
        this.conditionalInfo = builder.conditionalInfo;
    }

    /**
     * Each with* call stores its value and returns the same builder; fields never set stay null or
     * false in the built offer.
     */
    public static final class Builder
    {
        private String id;
        private Date effectiveDate;
        private Date expirationDate;
        private String discountPlu;
        private boolean hasTimeRangeRestriction;
        private RedemptionTimeRanges[] timeRanges;
        private boolean purchaseNeeded;
        private Integer itemLimit;
        private boolean redemptionRequired;
        private String redemptionType;
        private boolean hasStoreRestrictions;
        private List<String> availableStores;
        private AutoDiscountContent autoDiscountContent;
        private RewardContent rewardContent;
        private String promocode;
        private List<OfferConfigItem> itemList;
        private Map<String, FoodMenuInfo> itemMap;
        private Date redemptionDate;
        private Date acknowledgementDate;
        private ConditionalInfo conditionalInfo;

        public Builder()
        {
        }

        public Builder withId(String val)
        {
            this.id = val;
            return this;
        }

        public Builder withEffectiveDate(Date val)
        {
            this.effectiveDate = val;
            return this;
        }

        public Builder withExpirationDate(Date val)
        {
            this.expirationDate = val;
            return this;
        }

        public Builder withDiscountPlu(String val)
        {
            this.discountPlu = val;
            return this;
        }

        public Builder withHasTimeRangeRestriction(boolean val)
        {
            this.hasTimeRangeRestriction = val;
            return this;
        }

        public Builder withTimeRanges(RedemptionTimeRanges [] val)
        {
            this.timeRanges = val;
            return this;
        }

        public Builder withPurchaseNeeded(boolean val)
        {
            this.purchaseNeeded = val;
            return this;
        }

        public Builder withItemLimit(Integer val)
        {
            this.itemLimit = val;
            return this;
        }

        public Builder withRedemptionRequired(boolean val)
        {
            this.redemptionRequired = val;
            return this;
        }

        public Builder withRedemptionType(String val)
        {
            this.redemptionType = val;
            return this;
        }

        public Builder withRedemptionDate(Date val)
        {
            this.redemptionDate = val;
            return this;
        }

        public Builder withAcknowledgementDate(Date val)
        {
            this.acknowledgementDate = val;
            return this;
        }

        public Builder withHasStoreRestrictions(boolean val)
        {
            this.hasStoreRestrictions = val;
            return this;
        }

        public Builder withAvailableStores(List<String> val)
        {
            this.availableStores = val;
            return this;
        }

        public Builder withAutoDiscountContent(AutoDiscountContent val)
        {
            this.autoDiscountContent = val;
            return this;
        }

        public Builder withRewardContent(RewardContent val)
        {
            this.rewardContent = val;
            return this;
        }

        public Builder withPromocode(String val)
        {
            this.promocode = val;
            return this;
        }

        public Builder withItemList(List<OfferConfigItem> val)
        {
            this.itemList = val;
            return this;
        }

        public Builder withItemMap(Map<String, FoodMenuInfo> val)
        {
            this.itemMap = val;
            return this;
        }

        public Builder withConditionalInfo(ConditionalInfo val)
        {
            this.conditionalInfo = val;
            return this;
        }

        /**
         * Each call makes a new Offer from the builder's current values, so a builder can be
         * reused. The offers it builds share any list, map or array that was passed in.
         */
        public Offer build()
        {
            return new Offer(this);
        }
    }
}
