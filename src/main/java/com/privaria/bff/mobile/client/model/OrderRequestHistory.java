/*
 * Wraps the list of past order requests that Gson reads under orderRequests. makeFake builds a
 * fixed sample history without any JSON.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderRequestHistory {

    @SerializedName("orderRequests")
    private List<HistoricalOrderRequest> orderRequests;

    /**
     * Builds four HistoricalOrderRequest objects from fixed date text and arrays of
     * HistoricalOrderEntry. The second request holds three entries and each of the others holds
     * one; every entry passes ITEM as its first argument and null as its last. The requests are
     * added in the order written, which is newest first by their date text.
     */
    public static OrderRequestHistory makeFake() {
        OrderRequestHistory history = new OrderRequestHistory();
        history.orderRequests = new ArrayList<>();
        history.orderRequests.add(HistoricalOrderRequest.makeFake("September 26, 2017 11:11AM",
                new HistoricalOrderEntry[]{
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Grilled Asiago Caesar Chicken Club Sandwich Combo", 3, null)
                }));
        history.orderRequests.add(HistoricalOrderRequest.makeFake("September 25, 2017 11:11AM",
                new HistoricalOrderEntry[]{
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Grilled Asiago Caesar Chicken Club Sandwich Combo", 1, null),
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Grilled Asiago Caesar Chicken Club Sandwich", 1, null),
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Grilled Asiago Caesar Chicken Club Sandwich", 1, null)
                }));
        history.orderRequests.add(HistoricalOrderRequest.makeFake("September 10, 2017 11:11AM",
                new HistoricalOrderEntry[]{
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Vanilla Shake", 1, null)
                }));
        history.orderRequests.add(HistoricalOrderRequest.makeFake("June 16, 2017 11:11AM",
                new HistoricalOrderEntry[]{
                        HistoricalOrderEntry.makeFake("ITEM",
                                "Medium Fries", 17, null)
                }));
        return history;
    }

    /**
     * Returns the list itself, or null when Gson found no orderRequests key.
     */
    public List<HistoricalOrderRequest> getOrderRequests() {
        return orderRequests;
    }


}
