package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

import java.util.List;

public class SvcTransactionList {

    /**
     * Boxed with no default, so it stays null unless a total is set.
     */
    @JsonField("total")
    private Integer total;
    @JsonField("transactions")
    private List<SvcTransaction> transactions;

    public Integer getTotal() {
        return total;
    }

    public List<SvcTransaction> getTransactions() {
        return transactions;
    }

}
