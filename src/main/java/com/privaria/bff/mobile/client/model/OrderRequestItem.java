package com.privaria.bff.mobile.client.model;

import money.CentsParser;
import json.JsonField;

import java.util.List;

/**
 * Represents the top-level menu items of an order request.
 */
public class OrderRequestItem {

    /**
     * Customer-visible description of this menu item.
     */
    @JsonField("description")
    private String description;

    /**
     * List of menu items that comprise this one if it's a bundle of other items.
     */
    @JsonField("entries")
    private List<OrderRequestItem> entries;

    /**
     * Type of order request item.
     */
    @JsonField("entryClass")
    private String entryClass;

    /**
     * Menu item ID.
     */
    @JsonField("itemId")
    private String id;

    /**
     * Order quantity of this menu item.
     */
    @JsonField("quantity")
    private Integer quantity;

    /**
     * Amount charged to the customer for this line of items in the order.
     */
    @JsonField("price")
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
