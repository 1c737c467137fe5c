/*
 * Holds one line of a food bag: product identity, quantity, chosen modifiers grouped by
 * modifier-group id, combo sub-items keyed by position, and at most one reward or auto-discount
 * plus a promo code. Instances come from the nested Builder or from copy(), and both pass through
 * the private Builder constructor. Parceling turns the whole object into one Gson JSON string, and
 * the parcel constructor copies fields back from a Gson-built instance. Price-quote errors and the
 * persistence hook are transient, so they are never written to the parcel or to JSON and come back
 * null after a round trip. Persistence calls do nothing until a BagItemPersistence is attached.
 */
package com.syrafen.privaria.app.bag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;
import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodImage;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.PriceQuoteError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The combo map is keyed by boxed Integer positions, and this suppression silences the lint hint
 * to use SparseArray for it.
 */
@SuppressLint("UseSparseArrays")
@Keep
public final class BagItem implements Parcelable, Cloneable {

    private String id;

    private String parentId;

    private String name;

    private String plu;

    private String categoryId;

    private int categoryBackgroundColor;

    private int categoryTintColor;

    private boolean condimentItem;

    private String entreeClass;

    private Double averagePrice;

    /**
     * Keys are modifier-group ids, not group objects, so the map survives JSON. Insertion order is
     * the order getModifiers() flattens in.
     */
    private Map<String, ArrayList<FoodModifier>> modifiersByGroupId;

    private FoodImage image;

    private CloudinaryImage cloudinaryImage;

    /**
     * Quantity of this line. It is part of both equals() and hashCode(), so two lines that differ
     * only in count are not equal.
     */
    private int count;

    private Offer reward;

    // combo sub-items keyed by their position, starting at 1
    private Map<Integer, BagItem> comboBagItems;

    private FoodComboCategory category;

    private List<FoodComboCategory> categories;

    private Offer foodDiscount;

    private Offer promoCode;

    private boolean isLocalProduct = false;

    /**
     * Gson skips transient fields, so this hook is never parceled and must be attached again after
     * unparceling before saveBagItem() or clearBagItem() have any effect.
     */
    @Nullable
    private transient BagItemPersistence bagItemPersistence;

    /**
     * Rebuilds items written by writeToParcel(), which stores the whole item as one JSON string.
     */
    public static final Creator<BagItem> CREATOR = new Creator<BagItem>() {
        @Override
        public BagItem createFromParcel(Parcel source) {
            return new BagItem(source);
        }

        @Override
        public BagItem[] newArray(int size) {
            return new BagItem[size];
        }
    };

    /**
     * Price error for this item from the price quote.
     */
    @Nullable
    private transient PriceQuoteError itemPriceError;

    /**
     * Price errors for this item's modifiers.
     */
    @Nullable
    private transient List<PriceQuoteError> modifierPriceErrors;

    /**
     * Reward discount
     */
    @Nullable
    @SuppressWarnings("unused")
    private transient PriceQuoteError rewardAdjustmentPriceError;

    /**
     * Auto Rewards discount
     */
    @Nullable
    @SuppressWarnings("unused")
    private transient PriceQuoteError discountPriceError;

    /**
     * Promo Code discount
     */
    @Nullable
    @SuppressWarnings("unused")
    private transient PriceQuoteError promoCodePriceError;

    private BagItem() {
    }

    /**
     * Gson fills a temporary BagItem from the JSON string, and its fields are copied over one by
     * one. A field left out of this list is lost on every parcel round trip. Transient fields are
     * neither read nor copied, so price errors and persistence start as null.
     */
    protected BagItem(Parcel in) {
        BagItem transform = new Gson().fromJson(in.readString(), BagItem.class);
        parentId = transform.parentId;
        id = transform.id;
        name = transform.name;
        plu = transform.plu;
        entreeClass = transform.entreeClass;
        image = transform.image;
        cloudinaryImage = transform.cloudinaryImage;
        count = transform.count;
        categoryBackgroundColor = transform.categoryBackgroundColor;
        categoryTintColor = transform.categoryTintColor;
        modifiersByGroupId = transform.modifiersByGroupId;
        reward = transform.reward;
        comboBagItems = transform.comboBagItems;
        category = transform.category;
        categories = transform.categories;
        foodDiscount = transform.foodDiscount;
        promoCode = transform.promoCode;
        categoryId = transform.categoryId;
        condimentItem = transform.condimentItem;
        averagePrice = transform.averagePrice;
        isLocalProduct = transform.isLocalProduct;
    }

    @Override
    public int describeContents() {
        // Zero because only a string is written and no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes every non-transient field, including nested combo sub-items and modifier
        // lists, as one JSON string. The read side expects exactly one string.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Does nothing unless setBagItemPersistence() attached a hook first.
     */
    public void clearBagItem() {
        if (bagItemPersistence != null) {
            bagItemPersistence.clear();
        }
    }

    /**
     * Mutable collector for BagItem fields. build() hands itself to the private BagItem
     * constructor, which reads every field through the static extract accessors. Setters return
     * this so calls can be chained.
     */
    public static final class Builder implements Parcelable {

        private String id;

        private String parentId;

        private String name;

        private String plu;

        private String categoryId;

        private int categoryBackgroundColor;

        private int categoryTintColor;

        private boolean condimentItem;

        private String entreeClass;

        private Double averagePrice;

        private Map<String, ArrayList<FoodModifier>> modifiersByGroupId;

        private FoodImage image;

        private CloudinaryImage cloudinaryImage;

        private int count;

        private Offer reward;

        /**
         * Starts as an empty map, so an item built without setComboBagItems2 has a non-null, empty
         * combo map rather than null.
         */
        private Map<Integer, BagItem> comboBagItems = new HashMap<>();

        private FoodComboCategory category;

        private List<FoodComboCategory> categories;

        private Offer foodDiscount;

        private Offer promoCode;

        private boolean isLocalProduct;

        public Builder() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the Builder's own fields as JSON. The field names match BagItem's, which is
            // what lets the parcel constructor below read the same string back as a BagItem.
            dest.writeString(new Gson().toJson(this));
        }

        protected Builder(Parcel in) {
            // The JSON is parsed into a BagItem, not a Builder, and its fields are copied in by
            // name, so renaming a field here or on BagItem breaks the round trip.
            BagItem transform = new Gson().fromJson(in.readString(), BagItem.class);
            parentId = transform.parentId;
            id = transform.id;
            name = transform.name;
            plu = transform.plu;
            entreeClass = transform.entreeClass;
            image = transform.image;
            cloudinaryImage = transform.cloudinaryImage;
            count = transform.count;
            categoryBackgroundColor = transform.categoryBackgroundColor;
            categoryTintColor = transform.categoryTintColor;
            modifiersByGroupId = transform.modifiersByGroupId;
            reward = transform.reward;
            comboBagItems = transform.comboBagItems;
            category = transform.category;
            categories = transform.categories;
            foodDiscount = transform.foodDiscount;
            promoCode = transform.promoCode;
            categoryId = transform.categoryId;
            condimentItem = transform.condimentItem;
            averagePrice = transform.averagePrice;
            isLocalProduct = transform.isLocalProduct;
        }

        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        /**
         * Accessors used by the {@link BagItem} constructor.
         */
        static FoodImage extractImage(Builder builder) {
            return builder.image;
        }

        static CloudinaryImage extractCloudinaryImage(Builder builder) {
            return builder.cloudinaryImage;
        }

        static String extractId(Builder builder) {
            return builder.id;
        }

        static String extractParentId(Builder builder) {
            return builder.parentId;
        }

        static String extractName(Builder builder) {
            return builder.name;
        }

        static String extractEntreeClass(Builder builder) {
            return builder.entreeClass;
        }

        static String extractPlu(Builder builder) {
            return builder.plu;
        }

        static int extractCategoryBackgroundColor(Builder builder) {
            return builder.categoryBackgroundColor;
        }

        static int extractCategoryTintColor(Builder builder) {
            return builder.categoryTintColor;
        }

        static boolean extractCondimentItem(Builder builder) {
            return builder.condimentItem;
        }

        static Double extractAveragePrice(Builder builder) {
            return builder.averagePrice;
        }

        /**
         * Returns a raw Map, so the assignment in the BagItem constructor is unchecked and the
         * element types are not verified.
         */
        static Map extractModifiersByGroupId(Builder builder) {
            return builder.modifiersByGroupId;
        }

        static int extractCount(Builder builder) {
            return builder.count;
        }

        static Offer extractReward(Builder builder) {
            return builder.reward;
        }

        /**
         * The map is handed over as is, so the built item and this Builder share one combo map.
         */
        static Map extractComboBagItems(Builder builder) {
            return builder.comboBagItems;
        }

        static FoodComboCategory extractCategory(Builder builder) {
            return builder.category;
        }

        static List extractCategories(Builder builder) {
            return builder.categories;
        }

        static Offer extractFoodDiscount(Builder builder) {
            return builder.foodDiscount;
        }

        static Offer extractPromoCode(Builder builder) {
            return builder.promoCode;
        }

        static String extractCategoryId(Builder builder) {
            return builder.categoryId;
        }

        static boolean extractIsLocalProduct(Builder builder) {
            return builder.isLocalProduct;
        }

        /**
         * Instance of {@link FoodImage}
         */
        public Builder setImage(FoodImage image) {
            this.image = image;
            return this;
        }

        /**
         * Instance of {@link CloudinaryImage}
         */
        public Builder setCloudinaryImage(CloudinaryImage cloudinaryImage) {
            this.cloudinaryImage = cloudinaryImage;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPlu(String plu) {
            this.plu = plu;
            return this;
        }

        public Builder setCategoryBackgroundColor(int categoryBackgroundColor) {
            this.categoryBackgroundColor = categoryBackgroundColor;
            return this;
        }

        public Builder setCategoryTintColor(int categoryTintColor) {
            this.categoryTintColor = categoryTintColor;
            return this;
        }

        public Builder setCondimentItem(boolean condimentItem) {
            this.condimentItem = condimentItem;
            return this;
        }

        public Builder setEntreeClass(String entreeClass) {
            this.entreeClass = entreeClass;
            return this;
        }

        public Builder setAveragePrice(Double averagePrice) {
            this.averagePrice = averagePrice;
            return this;
        }

        /**
         * Stores the caller's map itself; later changes to it show through on the built item.
         */
        public Builder setModifiersByGroupId(Map<String, ArrayList<FoodModifier>> modifiersByGroupId) {
            this.modifiersByGroupId = modifiersByGroupId;
            return this;
        }

        /**
         * The reward wins over the food discount: when a reward is set, build() drops whatever
         * setFoodDiscount2 stored.
         */
        public Builder setReward2(Offer reward) {
            this.reward = reward;
            return this;
        }

        /**
         * Keys are expected to be positions 1..n, because copy() reads only those keys back.
         */
        public Builder setComboBagItems2(Map<Integer, BagItem> comboBagItems) {
            this.comboBagItems = comboBagItems;
            return this;
        }

        public Builder setCategory2(FoodComboCategory category) {
            this.category = category;
            return this;
        }

        public Builder setFoodDiscount2(Offer foodDiscount) {
            this.foodDiscount = foodDiscount;
            return this;
        }

        public Builder setPromoCode2(Offer promoCode) {
            this.promoCode = promoCode;
            return this;
        }

        public Builder setCategoryId2(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder setCount2(int count) {
            this.count = count;
            return this;
        }

        /**
         * Stores the modifiers keyed by their group's id.
         */
        public Builder setModifiers2(final Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiersByGroupId) {
            if (modifiersByGroupId != null) {
                this.modifiersByGroupId = new LinkedHashMap<>();
                for (Map.Entry<FoodModifierGroup, ArrayList<FoodModifier>> foodModifierGroupListEntry : modifiersByGroupId.entrySet()) {
                    // The modifier lists are stored as given, not copied, so the built item shares
                    // them with the caller.
                    this.modifiersByGroupId.put(foodModifierGroupListEntry.getKey().getId(),
                            foodModifierGroupListEntry.getValue());
                }
            }
            return this;
        }

        /**
         * Whether product is local
         */
        public Builder setLocalProduct(boolean isLocalProduct) {
            this.isLocalProduct = isLocalProduct;
            return this;
        }

        public BagItem build() {
            return new BagItem(this);
        }
    }

    /**
     * Reads every field from the Builder and applies a single rule: the food discount is taken
     * only when no reward is set. For example, a Builder with both a reward and a food discount
     * yields an item with the reward and a null food discount.
     */
    private BagItem(final Builder builder) {
        parentId = BagItem.Builder.extractParentId(builder);
        id = BagItem.Builder.extractId(builder);
        name = BagItem.Builder.extractName(builder);
        plu = BagItem.Builder.extractPlu(builder);
        entreeClass = BagItem.Builder.extractEntreeClass(builder);
        image = Builder.extractImage(builder);
        cloudinaryImage = Builder.extractCloudinaryImage(builder);
        // Goes through setCount; the class is final, so this cannot call into a subclass override.
        setCount(Builder.extractCount(builder));
        categoryBackgroundColor = Builder.extractCategoryBackgroundColor(builder);
        categoryTintColor = Builder.extractCategoryTintColor(builder);
        modifiersByGroupId = Builder.extractModifiersByGroupId(builder);
        reward = Builder.extractReward(builder);
        if (reward == null) {
            foodDiscount = Builder.extractFoodDiscount(builder);
        }
        promoCode = Builder.extractPromoCode(builder);
        comboBagItems = Builder.extractComboBagItems(builder);
        category = Builder.extractCategory(builder);
        categories = Builder.extractCategories(builder);
        condimentItem = Builder.extractCondimentItem(builder);
        categoryId = Builder.extractCategoryId(builder);
        averagePrice = Builder.extractAveragePrice(builder);
        isLocalProduct = Builder.extractIsLocalProduct(builder);
    }

    public boolean isCondimentItem() {
        return condimentItem;
    }

    /**
     * Offers on this item NULL if none
     */
    @Nullable
    public Offer getFoodDiscount() {
        return foodDiscount;
    }

    /**
     * @param foodDiscount ignored unless null or available now
     */
    public void setFoodDiscount(final Offer foodDiscount) {
        if (foodDiscount != null && !foodDiscount.isAvailableNow()) {
            return;
        }

        this.foodDiscount = foodDiscount;
    }

    /**
     * Promocode on this item NULL if none
     */
    @Nullable
    public Offer getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(final Offer promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * @return this item's reward NULL if none
     */
    @Nullable
    public Offer getReward() {
        return reward;
    }

    public void setReward(final Offer reward) {
        this.reward = reward;
    }

    /**
     * Combo items of this item, NULL if none
     */
    @Nullable
    public Map<Integer, BagItem> getComboBagItems() {
        // Returns the live map; changes made through it change this item, its equals() result and
        // its hashCode().
        return comboBagItems;
    }

    public boolean hasComboItems() {
        // False for both a null map and an empty map.
        return comboBagItems != null && comboBagItems.size() > 0;
    }

    public void setComboBagItems(final Map<Integer, BagItem> comboBagItems) {
        this.comboBagItems = comboBagItems;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Item name
     */
    public String getName() {
        return name;
    }

    /**
     * The entree class of this product
     */
    public String getEntreeClass() {
        return entreeClass;
    }

    /**
     * Item plu
     */
    public String getPlu() {
        return plu;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryBackgroundColor() {
        return categoryBackgroundColor;
    }

    public int getCategoryTintColor() {
        return categoryTintColor;
    }

    public FoodImage getImage() {
        return image;
    }

    public CloudinaryImage getCloudinaryImage() {
        return cloudinaryImage;
    }

    /**
     * Item modifiers to this current point. Can be NULL so verify before use.
     */
    @Nullable
    public Collection<FoodModifier> getModifiers() {
        // A null map gives null, while an empty map gives an empty list, so callers must handle
        // both.
        if (modifiersByGroupId == null) {
            return null;
        }
        // Builds a new list on every call by concatenating the groups in map order, so adding to
        // the result never changes this item.
        final Collection<FoodModifier> res = new ArrayList<>();
        for (ArrayList<FoodModifier> foodModifiers : modifiersByGroupId.values()) {
            res.addAll(foodModifiers);
        }
        return res;
    }

    @Nullable
    public Double getAveragePrice() {
        return averagePrice;
    }

    /**
     * The quantity of this currently held
     */
    public int getCount() {
        return count;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    /**
     * Combo items
     */
    public FoodComboCategory getCategory() {
        return category;
    }

    /**
     * Combo items
     *
     * @param category
     */
    public void setCategory(final FoodComboCategory category) {
        this.category = category;
    }

    /**
     * Combo items
     */
    public List<FoodComboCategory> getCategories() {
        return categories;
    }

    /**
     * Combo items
     *
     * @param categories
     */
    public void setCategories(final List<FoodComboCategory> categories) {
        this.categories = categories;
    }

    /**
     * If product is a local item.
     */
    public boolean isLocalProduct() {
        return isLocalProduct;
    }

    /**
     * Produces a shallow copy. Scalar fields go through the Builder, while collections, offers and
     * images are assigned directly and shared with this item. Because the Builder gets no reward,
     * build() leaves the food discount empty, and it is copied below only when this item has no
     * reward.
     */
    public BagItem copy() {
        BagItem copy = new Builder().setAveragePrice(averagePrice)
                .setCategoryBackgroundColor(categoryBackgroundColor)
                .setCategoryTintColor(categoryTintColor)
                .setCount2(count)
                .setEntreeClass(entreeClass)
                .setId(id)
                .setParentId(parentId)
                .setImage(image)
                .setCloudinaryImage(cloudinaryImage)
                .setName(name)
                .setPlu(plu)
                .setLocalProduct(isLocalProduct).build();
        // The modifier map is shared, so removeModifierByPlu on either item changes both.
        copy.modifiersByGroupId = modifiersByGroupId;
        copy.reward = reward;
        if (reward == null) {
            copy.foodDiscount = foodDiscount;
        }
        copy.promoCode = promoCode;
        // Combo keys must run 1..n without gaps, as on the field. The loop reads keys 1 to size(),
        // so with keys {1, 2, 3} all three are copied, but with keys {1, 3} key 3 is never read.
        // A null map leaves the copy with the builder's empty map. The sub-items are shared with
        // this item, not copied.
        if (comboBagItems != null) {
            copy.comboBagItems = new HashMap<>(comboBagItems.size());
            for (int i = 1; i <= comboBagItems.size(); i++) {
                Integer key = i;
                BagItem value = comboBagItems.get(i);
                copy.comboBagItems.put(key, value);
            }
        }
        copy.category = category;
        copy.categories = categories;
        copy.condimentItem = condimentItem;
        copy.categoryId = categoryId;
        copy.averagePrice = averagePrice;
        copy.isLocalProduct = isLocalProduct;

        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BagItem bagItem = (BagItem) o;

        // Only count, parentId, id, name, plu and reward take part; modifiers, discounts, promo
        // code, category and images are ignored. Items that differ only in their modifiers
        // therefore count as equal.
        boolean outcome = (count == bagItem.count && Objects.equals(parentId, bagItem.parentId) && id.equals(bagItem.id) && name.equals(bagItem.name) && plu.equals(bagItem.plu) && Objects.equals(reward, bagItem.reward));

        // Combo sub-items are compared with their counts, ignoring order. Their position keys are
        // ignored, and a null combo map counts the same as an empty one.
        Map<BagItem, Integer> thisCombo = countComboItems(comboBagItems);
        Map<BagItem, Integer> otherCombo = countComboItems(bagItem.comboBagItems);

        outcome = outcome && thisCombo.equals(otherCombo);

        return outcome;
    }

    /**
     * Builds a multiset of combo sub-items: each distinct sub-item maps to how many times it
     * appears. For example, positions {1: A, 2: B, 3: A} give {A: 2, B: 1}. This relies on
     * BagItem's own equals and hashCode, so nested combos are compared recursively.
     */
    private static Map<BagItem, Integer> countComboItems(@Nullable Map<Integer, BagItem> items) {
        Map<BagItem, Integer> counts = new HashMap<>();
        if (items != null) {
            for (BagItem item : items.values()) {
                Integer n = counts.get(item);
                counts.put(item, n == null ? 1 : n + 1);
            }
        }
        return counts;
    }

    @Override
    public int hashCode() {
        // Sums the sub-item hashes so the result does not depend on map order or position keys,
        // matching how equals() compares combos; a null map and an empty map both add 0. Reward is
        // left out of the hash, which is allowed because items with equal hashes are still
        // compared with equals().
        int subBagItemsHashSum = 0;

        if (comboBagItems != null) {
            for (Map.Entry<Integer, BagItem> bagItemIntegerEntry : comboBagItems.entrySet()) {
                subBagItemsHashSum += bagItemIntegerEntry.getValue().hashCode();
            }
        }

        return Objects.hash(parentId, id, name, plu, count, subBagItemsHashSum);
    }

    public void setDiscountPriceError(@Nullable PriceQuoteError discountPriceError) {
        this.discountPriceError = discountPriceError;
    }

    public void setItemPriceError(@Nullable PriceQuoteError itemPriceError) {
        this.itemPriceError = itemPriceError;
    }

    public void setPromoCodePriceError(@Nullable PriceQuoteError promoCodePriceError) {
        this.promoCodePriceError = promoCodePriceError;
    }

    public void setRewardAdjustmentPriceError(@Nullable PriceQuoteError rewardAdjustmentPriceError) {
        this.rewardAdjustmentPriceError = rewardAdjustmentPriceError;
    }

    @Nullable
    public PriceQuoteError getDiscountPriceError() {
        return discountPriceError;
    }

    @Nullable
    public PriceQuoteError getItemPriceError() {
        return itemPriceError;
    }

    @Nullable
    public PriceQuoteError getPromoCodePriceError() {
        return promoCodePriceError;
    }

    @Nullable
    public PriceQuoteError getRewardAdjustmentPriceError() {
        return rewardAdjustmentPriceError;
    }

    @Nullable
    public List<PriceQuoteError> getModifierPriceErrors() {
        return modifierPriceErrors;
    }

    /**
     * These errors are transient, so they also disappear on any parcel round trip, independent of
     * this call.
     */
    public void resetPriceErrors() {
        this.itemPriceError = null;
        this.modifierPriceErrors = null;
        this.rewardAdjustmentPriceError = null;
        this.promoCodePriceError = null;
    }

    public void setBagItemPersistence(@Nullable BagItemPersistence bagItemPersistence) {
        this.bagItemPersistence = bagItemPersistence;
    }

    /**
     * Hands this item to the attached hook. Without a hook, for example right after unparceling,
     * nothing is saved.
     */
    public void saveBagItem() {
        if (bagItemPersistence != null) {
            bagItemPersistence.save(this);
        }
    }


    /**
     * The list is created on first use, so getModifierPriceErrors() stays null until an error is
     * added or after resetPriceErrors().
     */
    public void addModifierPriceError(PriceQuoteError modifierPriceError) {
        if (modifierPriceErrors == null) {
            modifierPriceErrors = new ArrayList<>();
        }
        modifierPriceErrors.add(modifierPriceError);
    }

    /**
     * Removes only the first error whose item id matches modifierCode, in the order added. If the
     * same code was added twice, it takes two calls to remove both. A null or empty list does
     * nothing.
     */
    public void removeModifierPriceError(String modifierCode) {
        if ((modifierPriceErrors != null) && (modifierPriceErrors.size() > 0)) {
            for (Iterator<PriceQuoteError> iterator = modifierPriceErrors.iterator(); iterator.hasNext(); ) {
                PriceQuoteError priceQuoteError = iterator.next();
                if (modifierCode.equals(priceQuoteError.getItemId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Removes every modifier in the group whose PLU matches, not just the first. An unknown group
     * id is a no-op. The list is edited in place, so any item or caller sharing it sees the
     * change.
     */
    public void removeModifierByPlu(String modifierGroupId, String pluToDelete) {
        ArrayList<FoodModifier> foodModifiers = modifiersByGroupId.get(modifierGroupId);
        if (foodModifiers == null) return;
        Iterator<FoodModifier> iterator = foodModifiers.iterator();
        while (iterator.hasNext()) {
            FoodModifier foodModifier = iterator.next();
            String plu = foodModifier.getPlu();
            if (plu.equals(pluToDelete)) {
                iterator.remove();
            }
        }
        modifiersByGroupId.put(modifierGroupId, foodModifiers);
    }

    /**
     * Same re-keying as the Builder's setModifiers2. A null argument keeps the current modifiers,
     * and the group lists are shared with the caller.
     */
    public void setModifiers(final Map<FoodModifierGroup, ArrayList<FoodModifier>> modifiersByGroupId) {
        if (modifiersByGroupId != null) {
            this.modifiersByGroupId = new LinkedHashMap<>();
            for (Map.Entry<FoodModifierGroup, ArrayList<FoodModifier>> foodModifierGroupListEntry : modifiersByGroupId.entrySet()) {
                this.modifiersByGroupId.put(foodModifierGroupListEntry.getKey().getId(),
                        foodModifierGroupListEntry.getValue());
            }
        }
    }

    /**
     * Text describing the offer applied to this item. NULL if none
     */
    @Nullable
    public String getOffersText(final Context context) {
        // Only one label is returned, in this priority order: a reward with content, then a promo
        // code, then an auto discount with content. A reward that has no content falls through to
        // the promo code check instead of returning null.
        if (reward != null && reward.getRewardContent() != null) {
            return reward.getRewardContent().getDescription();
        } else if (promoCode != null) {
            // Formats the promo code into a localized string resource, so this branch is the only
            // one that needs the Context.
            return context.getResources().getString(R.string.bag_contents_promo_code_label, promoCode.getPromocode());
        } else if (foodDiscount != null && foodDiscount.getAutoDiscountContent() != null) {
            return foodDiscount.getAutoDiscountContent().getProductLabel();
        }
        return null;
    }
}
