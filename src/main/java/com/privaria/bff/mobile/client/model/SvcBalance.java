package com.privaria.bff.mobile.client.model;

import currency.CentsParser;
import serialization.JsonField;

public class SvcBalance {

    @JsonField("balance")
    private String balance;


    /**
     * Parsed by CentsParser on every call. getBalanceString returns the unparsed text.
     */
    public long getBalance() {
        return CentsParser.parse(balance);
    }

    public String getBalanceString() {
        return balance;
    }
}
