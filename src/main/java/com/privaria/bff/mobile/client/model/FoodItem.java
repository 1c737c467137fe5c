/*
 * Holds one menu product (sizes, images, combo categories, condiments, schedule and status) and
 * answers questions about it against a FoodMenu. An item can point to a parent through parentId.
 * The availability, status, expiry and dayparting checks each look that parent up in the given
 * menu and recurse upward, so a rule set on any ancestor applies to every descendant. Size lookups
 * scan the sizes array in order, and the default size is found once and then cached in
 * defaultSize. For Parcelable transfer the whole object is written as a single Gson JSON string
 * and read back field by field through the protected constructor.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FoodItem implements Parcelable {

    /**
     * Values for productType; they are compared with equals, so case and spelling must match the
     * data exactly.
     */
    public static final String TYPE_SIZED = "SIZED";
    public static final String TYPE_SIZED_PRODUCT_ITEM = "SIZED_PRODUCT_ITEM";
    public static final String TYPE_COMBO = "COMBO";
    public static final String TYPE_SINGLE_PRODUCT = "SINGLE_PRODUCT";
    public static final String TYPE_CONDIMENT = "CONDIMENT";

    /**
     * Source-only marker for strings that hold one of the TYPE_ values; it has no effect at run
     * time and nothing in this class enforces it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {}

    public static final String ONBOARDING_STYLE_FOOD = "food";
    public static final String ONBOARDING_STYLE_DRINK = "drink";
    public static final String ONBOARDING_STYLE_ICECREAM = "icecream";

    /**
     * Source-only marker for strings that hold one of the ONBOARDING_STYLE_ values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OnboardingStyle {}

    String id;
    String parentId;
    String plu;
    String name;
    String contentId;
    String slug;
    String calories;
    String description;
    String disclaimer;

    FoodImage listImage;
    FoodImage detailImage;

    CloudinaryImage cloudinaryListImage;
    CloudinaryImage cloudinaryDetailImage;

    FoodModifierSection[] modifierSections;

    /**
     * Size variants in array order; getUpSizes returns entries from a match to the end, so this
     * order decides which sizes it returns.
     */
    FoodItemSize[] sizes;
    /**
     * Cached result of getDefaultSize; it is also written out and restored when the item is
     * parceled.
     */
    FoodItemSize defaultSize;

    Date effectiveDate;
    Date expirationDate;

    /**
     * Starts as ONBOARDING_STYLE_FOOD; because Gson builds objects through the no-arg constructor,
     * JSON without this key keeps that value.
     */
    String onboardingStyle = ONBOARDING_STYLE_FOOD ;

    String productType;
    String defaultUpsellComboProductId;

    FoodComboCategory[] comboCategories;
    CaloriesRange caloriesRange;

    boolean displaySaucePrompt;

    Double averagePrice;

    String itemStatus;

    boolean isLocalProduct = false;

    Map<String, FoodItemSize> caloriesMap;

    Map<String, FoodItem> condiments;

    String categoryId;

    FoodItemSize[] rewardSizes;

    DaypartingServing daypartingServing;

    /**
     * This item's own flag only; isAvailableAtStore also combines it with the flag of every
     * ancestor.
     */
    boolean availableAtStore;

    public FoodItem() {}

    /**
     * Returns the first combo category whose type is exactly "ENTREE", or null when there are no
     * categories or none matches.
     */
    public FoodComboCategory getComboCategoryEntree() {
        if (comboCategories != null) {
            for (FoodComboCategory cat: comboCategories) {
                if (cat.getType().equals("ENTREE")) {
                    return cat;
                }
            }
        }

        return null;
    }

    /**
     * Walks up the parent chain first, so a serving found on any ancestor wins over this item's
     * own. The item's daypartingServing is used only when no ancestor supplies one or the parent
     * is missing from the menu. Example: a child with serving S1 whose parent has S2 returns S2.
     * menu must be non-null whenever parentId is set.
     */
    public DaypartingServing getDaypartingServing(FoodMenu menu) {
        DaypartingServing servingItem = null;
        if (parentId != null) {
            FoodItem parent = menu.getFoodItem(parentId);
            if (parent != null) {
                servingItem = parent.getDaypartingServing(menu);
            }
        }

        return servingItem != null ? servingItem : daypartingServing;
    }

    /**
     * Finds the first size flagged as default and stores it, so later calls return the stored
     * value without scanning; when no size is flagged the field stays null and every call scans
     * again.
     */
    public FoodItemSize getDefaultSize() {
        if (defaultSize == null && sizes != null && sizes.length > 0) {
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i].isDefaultSize()) {
                    defaultSize = sizes[i];
                    break;
                }
            }
        }

        return defaultSize;
    }

    public Double getAveragePrice() {
        return averagePrice;
    }

    public String getCalories() {
        return calories;
    }

    public Map<String, FoodItemSize> getCaloriesMap() {
        return caloriesMap;
    }

    public CaloriesRange getCaloriesRange() {
        return caloriesRange;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * True only when this item's flag and every ancestor's flag are set; a parentId the menu
     * cannot resolve makes the item unavailable. Example: child true and parent false gives false.
     */
    public boolean isAvailableAtStore(FoodMenu menu) {
        boolean isAvailableFromAncestor = true;
        if (parentId != null) {
            FoodItem parent = menu.getFoodItem(parentId);
            isAvailableFromAncestor = parent != null && parent.isAvailableAtStore(menu);
        }

        boolean isAvailable = isAvailableFromAncestor && availableAtStore;
        return isAvailable;
    }

    /**
     * False when no serving is found on the item or any ancestor; otherwise the resolved serving
     * decides.
     */
    public boolean isDaypartingFoodItemServing(FoodMenu menu) {
        DaypartingServing daypartingServing = getDaypartingServing(menu);
        return daypartingServing != null && daypartingServing.isFoodItemServing();
    }

    /**
     * An item is expired when an ancestor is expired or missing from the menu, when the current
     * time is before effectiveDate, or when it is after expirationDate. A null date leaves that
     * bound open. Millisecond timestamps from the device clock are compared, so a time exactly
     * equal to either bound counts as not expired.
     */
    public boolean isExpired(FoodMenu menu) {
        boolean isExpiredFromParent = false;
        if (parentId != null) {
            FoodItem parent = menu.getFoodItem(parentId);
            isExpiredFromParent = parent == null || parent.isExpired(menu);
        }

        Calendar now = Calendar.getInstance();
        long nowT = now.getTimeInMillis();

        boolean expired = isExpiredFromParent || ((getEffectiveDate() != null && (nowT < getEffectiveDate().getTime())) ||
                (getExpirationDate() != null && (nowT > getExpirationDate().getTime())));

        return expired;
    }

    public String getId() {
        return id;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getName() {
        return name;
    }

    public String getOnboardingStyle() {
        return onboardingStyle;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPlu() {
        return plu;
    }

    public String getProductType() {
        return productType;
    }

    public String getDefaultUpsellComboProductId() {
        return defaultUpsellComboProductId;
    }

    public FoodComboCategory[] getComboCategories() {
        return comboCategories;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSlug() {
        return slug;
    }

    public String getDescription() {
        return description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public FoodImage getListImage() {
        return listImage;
    }

    public CloudinaryImage getCloudinaryListImage() {
        return cloudinaryListImage;
    }

    public FoodImage getDetailImage() {
        return detailImage;
    }

    public CloudinaryImage getCloudinaryDetailImage() {
        return cloudinaryDetailImage;
    }

    public FoodModifierSection[] getModifierSections() {
        return modifierSections;
    }

    public Map<String, FoodItem> getCondiments() {
        return condiments;
    }

    /**
     * Matches the id exactly and with case; returns null when sizes is null, empty or has no
     * match. sizeId must be non-null because equals is called on it.
     */
    public FoodItemSize getSize(String sizeId) {
        if (sizes != null && sizes.length > 0) {
            for (int i = 0; i < sizes.length; i++) {
                if (sizeId.equals(sizes[i].getId())) {
                    return sizes[i];
                }
            }
        }

        return null;
    }

    /**
     * Like getSize but compares the PLU ignoring case; if several sizes share a PLU, the first one
     * wins.
     */
    public FoodItemSize getSizeByPlu(String plu) {
        if (sizes != null && sizes.length > 0) {
            for (FoodItemSize size : sizes) {
                if (plu.equalsIgnoreCase(size.getPlu())) {
                    return size;
                }
            }
        }

        return null;
    }

    /**
     * Compares the size label ignoring case; the first match wins.
     */
    public FoodItemSize getSizeBySize(String size) {
        if (sizes != null && sizes.length > 0) {
            for (FoodItemSize itemSize : sizes) {
                if (size.equalsIgnoreCase(itemSize.getSize())) {
                    return itemSize;
                }
            }
        }

        return null;
    }

    public FoodItemSize[] getSizes() {
        return sizes;
    }

    /**
     * Returns the size whose label equals the argument exactly, with case, plus every size after
     * it in array order. An unmatched label or no sizes gives an empty array, never null. Example:
     * sizes small, medium, large with "medium" gives medium, large.
     */
    public FoodItemSize[] getUpSizes(String size) {
        List<FoodItemSize> UpSizes = new ArrayList<>();
        if (sizes != null && sizes.length > 0) {
            boolean addSize = false;
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i].size.equals(size)) {
                    // Once set, the flag stays on, so every later entry is added whatever its
                    // label.
                    addSize = true;
                }
                if (addSize) {
                    UpSizes.add(sizes[i]);
                }
            }
        }

        FoodItemSize[] res = new FoodItemSize[UpSizes.size()];
        res = UpSizes.toArray(res);
        return res;
    }

    /**
     * Treats an item as unusable when productType or id is missing.
     */
    public boolean isInvalidItem() {
        return productType == null || id == null;
    }

    public boolean isLocalProduct() {
        return isLocalProduct;
    }

    /**
     * True when at least one size exists, whatever the productType.
     */
    public boolean isSized() {
        return sizes != null && sizes.length > 0;
    }

    /**
     * A SIZED_PRODUCT_ITEM with no parentId, so it has no parent to inherit availability, status,
     * expiry or dayparting from.
     */
    public boolean isSizedProductOrphan() {
        return TYPE_SIZED_PRODUCT_ITEM.equals(getProductType()) && getParentId() == null;
    }

    /**
     * Every ancestor must pass too, and a parent the menu cannot resolve fails. A null itemStatus
     * counts as available; otherwise it must equal FoodMediaContent.AVAILABLE ignoring case, so
     * "Available" passes and "temporarilyUnavailable" fails.
     */
    public boolean isStatusAvailable(FoodMenu menu) {
        boolean isStatusAvailableFromAncestor = true;
        if (parentId != null) {
            FoodItem parent = menu.getFoodItem(parentId);
            isStatusAvailableFromAncestor = parent != null && parent.isStatusAvailable(menu);
        }

        return isStatusAvailableFromAncestor && (itemStatus == null || FoodMediaContent.AVAILABLE.equalsIgnoreCase(itemStatus));

    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean shouldDisplaySaucePrompt() {
        return displaySaucePrompt;
    }

    public FoodItemSize[] getRewardSizes() {
        return rewardSizes;
    }

    public void setDaypartingServing(DaypartingServing daypartingServing) {
        this.daypartingServing = daypartingServing;
    }

    public void setAvailableAtStore(boolean availableAtStore) {
        this.availableAtStore = availableAtStore;
    }

    public void setItemStatus(final String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setOnboardingStyle(String onboardingStyle) {
        this.onboardingStyle = onboardingStyle;
    }

    public void setRewardSizes(FoodItemSize[] rewardSizes) {
        this.rewardSizes = rewardSizes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the whole object, including nested sizes, images and condiment items, as one JSON
        // string; the Parcel constructor reads exactly that one string back.
        Gson gson = new Gson();
        String aFoodItem = gson.toJson(this);
        dest.writeString(aFoodItem);

    }

    public static final Creator<FoodItem> CREATOR = new Creator<FoodItem>() {
        @Override
        public FoodItem createFromParcel(Parcel source) {
            return new FoodItem(source);
        }

        @Override
        public FoodItem[] newArray(int size) {
            return new FoodItem[size];
        }
    };

    /**
     * Parses the JSON written by writeToParcel into a temporary instance and copies every field
     * over. A field added to the class must also be copied here, or it is lost across a Parcel.
     */
    protected FoodItem(Parcel in) {

        Gson gson = new Gson();
        String aFoodItem = in.readString();
        FoodItem food = gson.fromJson(aFoodItem, FoodItem.class);

        this.id = food.id;
        this.parentId = food.parentId;
        this.plu = food.plu;
        this.name = food.name;
        this.contentId = food.contentId;
        this.slug = food.slug;
        this.calories = food.calories;
        this.description = food.description;
        this.disclaimer = food.disclaimer;
        this.listImage = food.listImage;
        this.detailImage = food.detailImage;
        this.cloudinaryListImage = food.cloudinaryListImage;
        this.cloudinaryDetailImage = food.cloudinaryDetailImage;
        this.modifierSections = food.modifierSections;
        this.sizes = food.sizes;
        this.defaultSize = food.defaultSize;
        this.effectiveDate = food.effectiveDate;
        this.expirationDate = food.expirationDate;
        this.onboardingStyle = food.onboardingStyle;
        this.productType = food.productType;
        this.defaultUpsellComboProductId = food.defaultUpsellComboProductId;
        this.comboCategories = food.comboCategories;
        this.caloriesRange = food.caloriesRange;
        this.displaySaucePrompt = food.displaySaucePrompt;
        this.averagePrice = food.averagePrice;
        this.itemStatus = food.itemStatus;
        this.isLocalProduct = food.isLocalProduct;
        this.caloriesMap = food.caloriesMap;
        this.condiments = food.condiments;
        this.categoryId = food.categoryId;
        this.rewardSizes = food.rewardSizes;
        this.daypartingServing = food.daypartingServing;
        this.availableAtStore = food.availableAtStore;

    }
}
