/*
 * Wraps the stored value cards from the storedValueCards key; the constructor keeps the given list
 * reference itself, not a copy.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SvcList {

    @SerializedName("storedValueCards")
    List<Svc> cards;

    public SvcList(List<Svc> cards) {
        this.cards = cards;
    }

    public List<Svc> getCards() {
        return cards;
    }

}
