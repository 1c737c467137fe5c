package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Order requests together with the pagination block that comes with them.
 */
public class TransactionHistory {

    @SerializedName("orderRequests")
    private List<OrderRequest> orderRequests;

    @SerializedName("pagination")
    private Pagination pagination;

    public List<OrderRequest> getOrderRequests() {
        return orderRequests;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
