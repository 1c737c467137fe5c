/*
 * Wraps the card list from Gson, and on the first getCards call moves the first preferred card to
 * the front of that same list.
 */
package com.privaria.bff.mobile.client.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CreditCardList {

    @SerializedName("creditCards")
    List<CreditCard> cards;

    private transient boolean cardsSorted = false;

    public CreditCardList() {
    }

    public List<CreditCard> getCards() {
        // Return list with preferred card first.
        if (!cardsSorted) {
            for (CreditCard card : cards) {
                if (card.isPreferred()) {
                    // Leaving the loop right after remove and add avoids a
                    // ConcurrentModificationException from the iterator. The list must be non-null
                    // and modifiable.
                    cards.remove(card);
                    cards.add(0, card);
                    break;
                }
            }
            cardsSorted = true;
        }
        return cards;
    }

    public CreditCardList(List<CreditCard> cards) {
        this.cards = cards;
    }
}
