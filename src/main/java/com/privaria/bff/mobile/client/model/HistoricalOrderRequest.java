/*
 * A past order as returned in JSON. It holds the order's id, its state, its creation text, a flag
 * saying whether every entry is still on the current menu, and the entries themselves. Apart from
 * makeFake, the fields have no setters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HistoricalOrderRequest {

    @SerializedName("id")
    private String id;

    @SerializedName("state")
    private String state;

    @SerializedName("createdAt")
    private String createdAt;

    /**
     * Read straight from JSON. Nothing in this class derives it from the entries.
     */
    @SerializedName("allEntriesAvailableInCurrentMenu")
    private boolean allEntriesInCurrentMenu;

    @SerializedName("entries")
    private List<HistoricalOrderEntry> entries;

    public static HistoricalOrderRequest makeFake(String debugDate, HistoricalOrderEntry[] historicalOrderEntries) {

        HistoricalOrderRequest fakeOrder;
        fakeOrder = new HistoricalOrderRequest();
        fakeOrder.createdAt = debugDate;

        // Copies the array into an ArrayList, because Arrays.asList alone is fixed-size and backed
        // by the array. id and state stay null, and the flag stays false.
        fakeOrder.entries = new ArrayList<>();
        fakeOrder.entries.addAll(Arrays.asList(historicalOrderEntries));
        return fakeOrder;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<HistoricalOrderEntry> getEntries() {
        return entries;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public boolean isAllEntriesInCurrentMenu() {
        return allEntriesInCurrentMenu;
    }
}
