package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

import java.util.List;

/**
 * Order requests together with the pagination block that comes with them.
 */
public class TransactionHistory {

    @JsonField("orderRequests")
    private List<OrderRequest> orderRequests;

    @JsonField("pagination")
    private Pagination pagination;

    public List<OrderRequest> getOrderRequests() {
        return orderRequests;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
