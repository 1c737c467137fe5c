/*
 * Wraps a balance string from JSON, exposing it raw and as a long parsed by CentsParser on each
 * call.
 */
package com.privaria.bff.mobile.client.model;

import currency.CentsParser;
import com.google.gson.annotations.SerializedName;

public class SvcBalance {

    @SerializedName("balance")
    private String balance;


    public long getBalance() {
        return CentsParser.parse(balance);
    }

    public String getBalanceString() {
        return balance;
    }
}
