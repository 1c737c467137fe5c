package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a page stands in a paged list: its number (from 0), its size and the totals.
 */
public class Pagination {
    @SerializedName("page")
    private int page;
    @SerializedName("size")
    private int size;
    @SerializedName("totalElements")
    private int totalElements;
    @SerializedName("totalPages")
    private int totalPages;

    public int getSize() {
        return size;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
