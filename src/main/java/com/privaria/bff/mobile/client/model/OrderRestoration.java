/*
 * Groups the order, order request, store and visit that Gson reads from one JSON object under
 * those keys. Each getter returns its field as parsed, or null when the key was missing.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class OrderRestoration {

    @SerializedName("order")
    private Order order;

    @SerializedName("orderRequest")
    private OrderRequest orderRequest;

    @SerializedName("store")
    private Store store;

    @SerializedName("visit")
    private Visit visit;

    public Order getOrder() {
        return order;
    }

    public OrderRequest getOrderRequest() {
        return orderRequest;
    }

    public Store getStore() {
        return store;
    }

    public Visit getVisit() {
        return visit;
    }
}
