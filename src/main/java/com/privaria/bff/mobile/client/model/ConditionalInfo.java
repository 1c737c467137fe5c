/*
 * Describes what a conditional offer requires: the items to buy, how many, whether they must
 * match, and whether discounted items must be of equal or lower value. The menu-aware overloads
 * filter the configured items against a FoodMenu and an AvailabilityChecker. The map overload goes
 * through the list overload and stores its result in itemMapToBePurchased, replacing the previous
 * map. Instances come from the Builder, from the no-arg constructor followed by setters, or from a
 * Parcel through CREATOR.
 */
package com.privaria.bff.mobile.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConditionalInfo implements Parcelable {

  /**
   * The configured items. It is null unless set, and isConditionalItem treats both null and empty
   * as "no condition".
   */
  List<OfferConfigItem> itemsToBePurchased;

  /**
   * Boxed so that "not set" (null) can be told apart from zero; the parcel methods keep this
   * difference with a flag byte.
   */
  Integer quantityToBePurchased;

  boolean itemsMustMatch;

  boolean discountedItemsMustBeEqualOrLessValue;

  /**
   * Holds the result of the last menu-aware lookup or the value given to a setter. It is not
   * written to the parcel, so an instance rebuilt from a Parcel starts with a null map.
   */
  Map<String, FoodMenuInfo> itemMapToBePurchased;

  public ConditionalInfo() {
  }

  /**
   * Retrieves a map of PLU to FoodMenuInfo for items that can be purchased from the provided food menu
   *
   * @param menu       The food menu to search
   * @param checker    The checker used to determine if an item is available
   * @return The map of PLUs to foodMenuInfos for available items
   */
  public Map<String, FoodMenuInfo> getItemMapToBePurchased(FoodMenu menu, AvailabilityChecker checker) {
    // A new map is built on every call and replaces the stored one, so results from an earlier
    // menu or checker are discarded.
    itemMapToBePurchased = new HashMap<>();
    // Keys are PLUs; if two available items share a PLU, the later one in list order overwrites
    // the earlier one.
    for (OfferConfigItem offerConfigItem : getItemsToBePurchased(menu, checker)) {
      itemMapToBePurchased.put(offerConfigItem.getPlu(), offerConfigItem.getMenuInfo());
    }
    return itemMapToBePurchased;
  }

  /**
   * Retrieves a list of items that can be purchased from the provided food menu
   *
   * @param menu    The food menu to search
   * @param checker The checker used to determine if an item is available
   * @return The list of available items
   */
  public List<OfferConfigItem> getItemsToBePurchased(FoodMenu menu, AvailabilityChecker checker) {
    // Keeps the configured items whose menu info exists, whose food item is found in the given
    // menu, and that the checker accepts, in their original order. With three configured items,
    // where one has no menu info and one is rejected by the checker, the result holds one item.
    // itemsToBePurchased must be non-null here, or the loop throws.
    List<OfferConfigItem> items = new ArrayList<>();
    for (OfferConfigItem offerConfigItem : itemsToBePurchased) {
      final FoodMenuInfo menuInfo = offerConfigItem.getMenuInfo();
      // Items with no menu info cannot be looked up in the menu, so they are skipped rather than
      // passed on.
      if(menuInfo == null) {
        continue;
      }
      // A null result means the menu does not contain the item; the && check ensures the checker
      // never receives null.
      final FoodItem item = menuInfo.getFoodItem(menu);
      if (item != null && checker.isAvailable(item)) {
        items.add(offerConfigItem);
      }
    }
    return items;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes a 0 byte for a null quantity, or a 1 byte followed by the int. The Parcel constructor
    // reads that byte to decide whether an int follows.
    if (this.quantityToBePurchased == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(this.quantityToBePurchased);
    }
    // Fields are written as quantity, item list, match flag, then value flag. The Parcel
    // constructor reads them in that exact order, with each boolean stored as one byte.
    dest.writeTypedList(this.itemsToBePurchased);
    dest.writeByte((byte) (this.itemsMustMatch ? 1 : 0));
    dest.writeByte((byte) (this.discountedItemsMustBeEqualOrLessValue ? 1 : 0));
  }

  /**
   * Because the builder's quantity is a primitive int, an instance built this way always has a
   * non-null quantity, which is 0 when it was never set.
   */
  private ConditionalInfo(Builder builder) {
    itemsToBePurchased = builder.itemsToBePurchased;
    quantityToBePurchased = builder.quantityToBePurchased;
    itemMapToBePurchased = builder.itemMapToBePurchased;
    itemsMustMatch = builder.itemsMustMatch;
    discountedItemsMustBeEqualOrLessValue = builder.discountedItemsMustBeEqualOrLessValue;
  }

  /**
   * Mirrors writeToParcel. The items are rebuilt through OfferConfigItem.CREATOR, and any non-zero
   * flag byte reads as true.
   */
  private ConditionalInfo(Parcel in) {
    if (in.readByte() == 0) {
      this.quantityToBePurchased = null;
    } else {
      this.quantityToBePurchased = in.readInt();
    }
    this.itemsToBePurchased = in.createTypedArrayList(OfferConfigItem.CREATOR);
    this.itemsMustMatch = in.readByte() != 0;
    this.discountedItemsMustBeEqualOrLessValue = in.readByte() != 0;
  }

  public Integer getQuantityToBePurchased() {
    return quantityToBePurchased;
  }

  /**
   * True only when at least one item is configured; null and empty lists both give false.
   */
  public boolean isConditionalItem() {
    return itemsToBePurchased != null && !itemsToBePurchased.isEmpty();
  }

  public boolean isDiscountedItemsMustBeEqualOrLessValue() {
    return discountedItemsMustBeEqualOrLessValue;
  }

  public boolean isItemsMustMatch() {
    return itemsMustMatch;
  }

  public List<OfferConfigItem> getItemsToBePurchased() {
    return itemsToBePurchased;
  }

  public void setItemsToBePurchased(List<OfferConfigItem> itemsToBePurchased) {
    this.itemsToBePurchased = itemsToBePurchased;
  }

  public void setQuantityToBePurchased(Integer quantityToBePurchased) {
    this.quantityToBePurchased = quantityToBePurchased;
  }

  public void setItemsMustMatch(boolean itemsMustMatch) {
    this.itemsMustMatch = itemsMustMatch;
  }

  public void setDiscountedItemsMustBeEqualOrLessValue(boolean discountedItemsMustBeEqualOrLessValue) {
    this.discountedItemsMustBeEqualOrLessValue = discountedItemsMustBeEqualOrLessValue;
  }

  public Map<String, FoodMenuInfo> getItemMapToBePurchased() {
    return itemMapToBePurchased;
  }

  public void setItemMapToBePurchased(Map<String, FoodMenuInfo> itemMapToBePurchased) {
    this.itemMapToBePurchased = itemMapToBePurchased;
  }

  public static final Creator<ConditionalInfo> CREATOR = new Creator<ConditionalInfo>() {
    @Override
    public ConditionalInfo createFromParcel(Parcel source) {
      return new ConditionalInfo(source);
    }

    @Override
    public ConditionalInfo[] newArray(int size) {
      return new ConditionalInfo[size];
    }
  };

  public static final class Builder {
    private List<OfferConfigItem> itemsToBePurchased;
    /**
     * This field is a primitive, unlike the boxed field it fills, so the builder cannot produce a
     * null quantity.
     */
    private int quantityToBePurchased;
    private Map<String, FoodMenuInfo> itemMapToBePurchased;
    private boolean itemsMustMatch;
    private boolean discountedItemsMustBeEqualOrLessValue;

    public ConditionalInfo build() {
      return new ConditionalInfo(this);
    }

    public Builder setItemMapToBePurchased(Map<String, FoodMenuInfo> itemMapToBePurchased) {
      this.itemMapToBePurchased = itemMapToBePurchased;
      return this;
    }

    public Builder setItemsToBePurchased(List<OfferConfigItem> itemsToBePurchased) {
      this.itemsToBePurchased = itemsToBePurchased;
      return this;
    }

    public Builder setQuantityToBePurchased(int quantityToBePurchased) {
      this.quantityToBePurchased = quantityToBePurchased;
      return this;
    }

    public Builder setItemsMustMatch(boolean itemsMustMatch) {
      this.itemsMustMatch = itemsMustMatch;
      return this;
    }

    public Builder setDiscountedItemsMustBeEqualOrLessValue(boolean discountedItemsMustBeEqualOrLessValue) {
      this.discountedItemsMustBeEqualOrLessValue = discountedItemsMustBeEqualOrLessValue;
      return this;
    }
  }
}
