/*
 * Models a menu category that refers to its child categories, subcategories and items by id
 * string. It resolves those ids against a FoodMenu only when asked. Three category lookups share
 * one rule and call each other recursively: an id is kept only if it is in the menu's category map
 * and its category has, somewhere below it, at least one item that is in the item map and not
 * expired. getValidItems ends that recursion. The Parcelable methods copy every field in one fixed
 * order.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import java.util.ArrayList;
import java.util.List;

public class FoodCategory implements Parcelable {

    /**
     * These are package-private fields with no setters, so only code in this package or the Parcel
     * constructor fills them.
     */
    String id;
    String name;
    FoodImage headerImage;
    FoodImage thumbnailImage;
    CloudinaryImage cloudinaryHeaderImage;
    CloudinaryImage cloudinaryThumbnailImage;
    /**
     * These arrays hold ids, not objects, and are resolved through FoodMenu maps by the
     * getValid... methods and getAllCategories.
     */
    String[] subcategories;
    String[] categories;
    String[] items;
    /**
     * Boxed, so a missing color stays null. writeValue and readValue keep that null through a
     * Parcel.
     */
    Integer backgroundColor;
    String uiTint;
    int categoryType;
    String contentId;
    DiscountBannerContent discountBannerContent;
    String slug;
    String parentCategoryId;
    String[] allCategories;

    FoodCategory() {
    }

    /**
     * Uses the same keep rule as getValidCategories, but walks the allCategories id list. The
     * result keeps the order of the id array, and an id listed twice gives the category twice. The
     * method returns an empty array, never null, when the list is null or nothing qualifies.
     */
    public FoodCategory[] getAllCategories(FoodMenu menu) {
        List<FoodCategory> linkedCategories = new ArrayList<>();
        if (allCategories != null) {
            for (int i = 0; i < allCategories.length; i++) {
                FoodCategory category = menu.getFoodCategoryMap().get(allCategories[i]);
                if (category != null) {
                    FoodCategory[] categories = category.getValidCategories(menu);
                    if (categories.length > 0) {
                        linkedCategories.add(category);
                    } else {
                        FoodCategory[] subcategories = category.getValidSubcategories(menu);
                        if (subcategories.length > 0) {
                            linkedCategories.add(category);
                        } else {
                            FoodItem[] items = category.getValidItems(menu);
                            if (items.length > 0) {
                                linkedCategories.add(category);
                            }
                        }
                    }
                }
            }
        }
        FoodCategory[] c = new FoodCategory[0];
        return linkedCategories.toArray(c);
    }

    /**
     * Resolves each id in categories. Ids missing from the menu map are dropped. A found category
     * is kept if it has valid child categories, or else valid subcategories, or else valid items.
     * Checks stop at the first non-empty one. For example, if A lists B, and B only lists item x,
     * which is expired, and item y, which is not in the map, then B has nothing valid and is
     * dropped. A is then dropped unless some other child qualifies.
     */
    public FoodCategory[] getValidCategories(FoodMenu menu) {
        List<FoodCategory> linkedCategories = new ArrayList<>();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                FoodCategory category = menu.getFoodCategoryMap().get(categories[i]);
                if (category != null) {
                    // This local array hides the field of the same name for the rest of the block.
                    FoodCategory[] categories = category.getValidCategories(menu);
                    if (categories.length > 0) {
                        linkedCategories.add(category);
                    } else {
                        FoodCategory[] subcategories = category.getValidSubcategories(menu);
                        if (subcategories.length > 0) {
                            linkedCategories.add(category);
                        } else {
                            FoodItem[] items = category.getValidItems(menu);
                            if (items.length > 0) {
                                linkedCategories.add(category);
                            }
                        }
                    }
                }
            }
        }
        FoodCategory[] c = new FoodCategory[0];
        return linkedCategories.toArray(c);
    }

    /**
     * Keeps the items whose id is in the menu's item map and that isExpired(menu) reports as not
     * expired, in array order. Every recursive check in the category methods ends here.
     */
    public FoodItem[] getValidItems(FoodMenu menu) {
        List<FoodItem> linkedItems = new ArrayList<>();
        if (items != null) {
            for (String itemId : items) {
                FoodItem item = menu.getFoodItemMap().get(itemId);
                if (item != null && !item.isExpired(menu)) linkedItems.add(item);
            }
        }
        FoodItem[] i = new FoodItem[0];
        return (linkedItems.toArray(i));
    }

    /**
     * Applies the same keep rule as getValidCategories, but to the subcategories id list.
     */
    public FoodCategory[] getValidSubcategories(FoodMenu menu) {
        List<FoodCategory> linkedCategories = new ArrayList<>();
        if (subcategories != null) {
            for (int i = 0; i < subcategories.length; i++) {
                FoodCategory category = menu.getFoodCategoryMap().get(subcategories[i]);
                if (category != null) {
                    FoodCategory[] categories = category.getValidCategories(menu);
                    if (categories.length > 0) {
                        linkedCategories.add(category);
                    } else {
                        FoodCategory[] subcategories = category.getValidSubcategories(menu);
                        if (subcategories.length > 0) {
                            linkedCategories.add(category);
                        } else {
                            FoodItem[] items = category.getValidItems(menu);
                            if (items.length > 0) {
                                linkedCategories.add(category);
                            }
                        }
                    }
                }
            }
        }
        FoodCategory[] c = new FoodCategory[0];
        return linkedCategories.toArray(c);
    }

    public static final Creator<FoodCategory> CREATOR = new Creator<FoodCategory>() {
        @Override
        public FoodCategory createFromParcel(Parcel in) {
            return new FoodCategory(in);
        }

        @Override
        public FoodCategory[] newArray(int size) {
            return new FoodCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeParcelable(headerImage, i);
        parcel.writeParcelable(thumbnailImage, i);
        parcel.writeParcelable(cloudinaryHeaderImage, i);
        parcel.writeParcelable(cloudinaryThumbnailImage, i);
        parcel.writeStringArray(subcategories);
        parcel.writeStringArray(categories);
        parcel.writeStringArray(items);
        parcel.writeValue(backgroundColor);
        parcel.writeString(uiTint);
        parcel.writeInt(categoryType);
        parcel.writeString(contentId);
        parcel.writeParcelable(discountBannerContent, i);
        parcel.writeString(slug);
        parcel.writeString(parentCategoryId);
        parcel.writeStringArray(allCategories);
    }

    /**
     * Each readParcelable gets the class loader of the expected type so that Android can find the
     * concrete class. readValue gives back the boxed Integer or null.
     */
    protected FoodCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        headerImage = in.readParcelable(FoodImage.class.getClassLoader());
        thumbnailImage = in.readParcelable(FoodImage.class.getClassLoader());
        cloudinaryHeaderImage = in.readParcelable(CloudinaryImage.class.getClassLoader());
        cloudinaryThumbnailImage = in.readParcelable(CloudinaryImage.class.getClassLoader());
        subcategories = in.createStringArray();
        categories = in.createStringArray();
        items = in.createStringArray();
        backgroundColor = (Integer) in.readValue(Integer.class.getClassLoader());
        uiTint = in.readString();
        categoryType = in.readInt();
        contentId = in.readString();
        discountBannerContent = in.readParcelable(DiscountBannerContent.class.getClassLoader());
        slug = in.readString();
        parentCategoryId = in.readString();
        allCategories = in.createStringArray();
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public CloudinaryImage getCloudinaryHeaderImage() {
        return cloudinaryHeaderImage;
    }

    public CloudinaryImage getCloudinaryThumbnailImage() {
        return cloudinaryThumbnailImage;
    }

    public String getContentId() {
        return contentId;
    }

    public DiscountBannerContent getDiscountBannerContent() {
        return discountBannerContent;
    }

    public FoodImage getHeaderImage() {
        return headerImage;
    }

    public String getId() {
        return id;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric ids, so each of
     * those gives -1. For example, "146" gives 146 and "abc" gives -1.
     */
    public int getIdAsInt() {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getName() {
        return name;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getSlug() {
        return slug;
    }

    public FoodImage getThumbnailImage() {
        return thumbnailImage;
    }

    public String getUiTint() {
        return uiTint;
    }
}
