package com.privaria.bff.mobile.client.model;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the top-level menu items of an order request.
 */
public class OrderRequestItem {

    /**
     * Customer-visible description of this menu item.
     */
    @SerializedName("description")
    private String description;

    /**
     * List of menu items that comprise this one if it's a bundle of other items.
     */
    @SerializedName("entries")
    private List<OrderRequestItem> entries;

    /**
     * Type of order request item.
     */
    @SerializedName("entryClass")
    private String entryClass;

    /**
     * Menu item ID.
     */
    @SerializedName("itemId")
    private String id;

    /**
     * Order quantity of this menu item.
     */
    @SerializedName("quantity")
    private Integer quantity;

    /**
     * Amount charged to the customer for this line of items in the order.
     */
    @SerializedName("price")
    private String total;

    public OrderRequestItem() {
    }

    public String getDescription() {
        return description;
    }

    /**
     * Bundle parts are OrderRequestItems too, so the structure can nest to any depth.
     */
    public List<OrderRequestItem> getEntries() {
        return entries;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public String getId() {
        return id;
    }

    /**
     * Boxed, so an absent quantity stays null instead of 0. Check for null before unboxing.
     */
    public Integer getQuantity() {
        return quantity;
    }

    /**
     * Parses the price string on each call. The field is named total but maps to the JSON key
     * price.
     */
    public long getTotal() {
        return CentsParser.parse(total);
    }
}
