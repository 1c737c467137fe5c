/*
 * Identifies one menu product by a product id, a parent product id and a category id, and resolves
 * these against a FoodMenu on demand. Only the three ids are serialized by Gson and written to a
 * Parcel. The resolved category, size and item are transient caches, filled by fetchItemsFromMenu
 * the first time a getter finds its cache empty and is given a non-null menu. The display getters
 * read size fields when the product id resolved to a size, and item fields otherwise.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public final class FoodMenuInfo implements Parcelable {
    @SerializedName("productId")
    private final String productId;

    @SerializedName("parentSizedProductId")
    private final String parentProductId;

    @SerializedName("categoryId")
    private final String categoryId;

    private transient FoodCategory foodCategory;
    private transient FoodItemSize foodItemSize;
    private transient FoodItem foodItem;

    private FoodMenuInfo(Builder builder) {
        this.productId = builder.productId;
        this.parentProductId = builder.parentProductId;
        this.categoryId = builder.categoryId;
    }

    /**
     * Refills all three caches together. Example: if productId "S1" is found in the size map, the
     * item is looked up by parentProductId. If "S1" is not a size, the item comes from
     * getFoodItem("S1") and foodItemSize stays null.
     */
    private void fetchItemsFromMenu(FoodMenu foodMenu) {
        foodCategory = foodMenu.getFoodCategory(categoryId);

        foodItemSize = foodMenu.getFoodItemSize(productId);
        if (foodItemSize == null) {
            foodItem = foodMenu.getFoodItem(productId);
        } else {
            foodItem = foodMenu.getFoodItem(parentProductId);
        }
    }

    /**
     * Returns the size's calories for a sized product and the item's calories otherwise, or null
     * when neither resolves.
     */
    public String getCalories(FoodMenu menu) {
        if (isSizedItem(menu)) {
            FoodItemSize size = getFoodItemSize(menu);
            if (size != null) {
                return size.getCalories();
            }
        } else {
            FoodItem item = getFoodItem(menu);
            if (item != null) {
                return item.getCalories();
            }
        }

        return null;
    }

    /**
     * Looks up again while the category is still null, so an unknown category id repeats the
     * lookup on every call that passes a menu. A null menu returns whatever is already cached.
     */
    public FoodCategory getFoodCategory(FoodMenu menu) {
        if (foodCategory == null && menu != null) {
            fetchItemsFromMenu(menu);
        }

        return foodCategory;
    }

    public FoodItem getFoodItem(FoodMenu menu) {
        if (foodItem == null && menu != null) {
            fetchItemsFromMenu(menu);
        }

        return foodItem;
    }

    public FoodItemSize getFoodItemSize(FoodMenu menu) {
        if (foodItemSize == null && menu != null) {
            fetchItemsFromMenu(menu);
        }

        return foodItemSize;
    }

    /**
     * Makes the same size-or-item choice as getCalories and returns the resolved entity's id.
     */
    public String getIdentifier(FoodMenu menu) {
        if (isSizedItem(menu)) {
            FoodItemSize size = getFoodItemSize(menu);
            if (size != null) {
                return size.getId();
            }
        } else {
            FoodItem item = getFoodItem(menu);
            if (item != null) {
                return item.getId();
            }
        }

        return null;
    }

    /**
     * Falls back to an empty string rather than null, unlike the other accessors.
     */
    public String getProductDisplayName(FoodMenu menu) {
        if (isSizedItem(menu)) {
            FoodItemSize size = getFoodItemSize(menu);
            if (size != null) {
                return size.getName();
            }
        } else {
            FoodItem item = getFoodItem(menu);
            if (item != null) {
                return item.getName();
            }
        }

        return "";
    }

    /**
     * Resolving usually happens here first, so the getters called after it find their caches
     * filled. For a product without a size the lookup repeats on each call, because foodItemSize
     * stays null.
     */
    public boolean isSizedItem(FoodMenu foodMenu) {
        if (foodItemSize == null && foodMenu != null) {
            fetchItemsFromMenu(foodMenu);
        }

        return foodItemSize != null;
    }

    // Parcelable Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. The caches are not written, so a copy
        // made from a Parcel resolves against a menu again.
        dest.writeString(this.productId);
        dest.writeString(this.parentProductId);
        dest.writeString(this.categoryId);
    }

    protected FoodMenuInfo(Parcel in) {
        this.productId = in.readString();
        this.parentProductId = in.readString();
        this.categoryId = in.readString();
    }

    public static final Parcelable.Creator<FoodMenuInfo> CREATOR = new Parcelable.Creator<FoodMenuInfo>() {
        @Override
        public FoodMenuInfo createFromParcel(Parcel source) {
            return new FoodMenuInfo(source);
        }

        @Override
        public FoodMenuInfo[] newArray(int size) {
            return new FoodMenuInfo[size];
        }
    };

    /**
     * Any field left unset stays null in the built instance.
     */
    public static final class Builder {
        private String productId;
        private String parentProductId;
        private String categoryId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setParentProductId(String parentProductId) {
            this.parentProductId = parentProductId;
            return this;
        }

        public Builder setCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public FoodMenuInfo build() {
            return new FoodMenuInfo(this);
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public String getProductId() {
        return productId;
    }
}
