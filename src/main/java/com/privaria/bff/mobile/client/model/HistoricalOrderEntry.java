/*
 * One line of a past order, with the menu product it came from. A COMBO entry can nest further
 * entries. The static checks look up each product id in a current FoodMenu to decide whether the
 * entry, or for a combo any nested entry, is missing from or expired in that menu. The Comparable
 * weight orders entries by their class.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoricalOrderEntry implements Comparable {

    @SerializedName("itemId")
    private String itemId;

    @SerializedName("entryClass")
    private String entryClass;

    @SerializedName("description")
    private String description;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("menuInfo")
    private FoodMenuInfo menuInfo;

    /**
     * These are the nested entries. The expiry check reads them only for COMBO entries.
     */
    @SerializedName("entries")
    private List<HistoricalOrderEntry> entries;

    public static HistoricalOrderEntry makeFake(String entryClass, String description, int quantity,
                                                FoodMenuInfo foodMenuInfo) {

        // Only the given fields are set. itemId is fixed text, and entries stay null.
        HistoricalOrderEntry entry = new HistoricalOrderEntry();
        entry.itemId = "INVALID";
        entry.entryClass = entryClass;
        entry.description = description;
        entry.quantity = quantity;
        entry.menuInfo = foodMenuInfo;
        return entry;
    }

    private static boolean isComboWithExpiredNestedItems(HistoricalOrderEntry historicalOrderEntry,
                                                         FoodMenu foodMenu) {

        // Only combos have nested items. Any other class returns false here and relies on the
        // top-level check in isExpiredInAnyWay.
        if (historicalOrderEntry.getEntryClass().equals("COMBO")) {

            for (HistoricalOrderEntry nested : historicalOrderEntry.getEntries()) {

                // Checks nested entries in list order and stops at the first failing one, so later
                // entries are not looked up.
                FoodItem nestedItem = foodMenu.getFoodItem(nested.getMenuInfo().getProductId());

                // if nested item not found in current menu, or it is expired, the combo is in some way expired
                if (nestedItem == null || nestedItem.isExpired(foodMenu)) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when the entry's own product is missing or expired in the menu, or when the
     * entry is a combo with any such nested product. The || chain short-circuits, so a missing
     * top-level item returns before any nested entries are looked up.
     */
    public static boolean isExpiredInAnyWay(HistoricalOrderEntry historicalOrderEntry, FoodMenu foodMenu) {

        FoodItem item = foodMenu.getFoodItem(historicalOrderEntry.getMenuInfo().getProductId());

        // if item not found in current menu, or it is expired, the entry is in some way expired
        return item == null || item.isExpired(foodMenu) ||
                isComboWithExpiredNestedItems(historicalOrderEntry, foodMenu);
    }

    //region Comparable

    private int getWeight() {

        // Any class not listed, COMBO among them, weighs 0 and so sorts ahead of ENTREE (1).
        switch (entryClass) {

            case "ENTREE":
                return 1;
            case "SIDE":
                return 2;
            case "DRINK":
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int compareTo(Object o) {

        // The raw Comparable accepts any Object, so this cast throws ClassCastException when o is
        // some other type.
        HistoricalOrderEntry compareItem = (HistoricalOrderEntry)o;

        // A lower weight sorts first. For example, SIDE (2) against DRINK (3) gives -1. Equal
        // weights give 0.
        return Integer.compare(getWeight(), compareItem.getWeight());
    }

    //endregion

    //region Get Methods

    public String getDescription() {
        return description;
    }

    public List<HistoricalOrderEntry> getEntries() {
        return entries;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public String getItemId() {
        return itemId;
    }

    public FoodMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public int getQuantity() {
        return quantity;
    }

    //endregion

}
