/*
 * One response page of card transactions with a total count; total is a boxed Integer and stays
 * null when the key is absent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SvcTransactionList {

    @SerializedName("total")
    private Integer total;
    @SerializedName("transactions")
    private List<SvcTransaction> transactions;

    public Integer getTotal() {
        return total;
    }

    public List<SvcTransaction> getTransactions() {
        return transactions;
    }

}
