package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * Groups the order, order request, store and visit from one response. It has no setters, so only
 * deserialization fills it.
 */
public class OrderRestoration {

    @JsonField("order")
    private Order order;

    @JsonField("orderRequest")
    private OrderRequest orderRequest;

    @JsonField("store")
    private Store store;

    @JsonField("visit")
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
