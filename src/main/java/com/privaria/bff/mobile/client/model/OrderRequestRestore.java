/*
 * Groups the visit, order, store and order request read by Gson from same-named JSON keys, each
 * exposed through a plain getter that may return null.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class OrderRequestRestore {

    @SerializedName("visit")
    Visit visit;

    @SerializedName("order")
    Order order;

    @SerializedName("store")
    Store store;

    @SerializedName("orderRequest")
    OrderRequest orderRequest;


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
