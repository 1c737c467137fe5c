/*
 * Holds the card details for one security-token request, set once in the constructor and read
 * through getters. Card and Expiration each wrap a single string.
 */
package com.syrafen.privaria.payeezy.model;

/**
 * Card fields for a securitytokens request. Any of them may be null; null ones are left out of the
 * query.
 */
public class TokenRequest {
    /**
     * A null Card or Expiration is a different case from a wrapper that holds a null value, so
     * code reading these must check both levels.
     */
    private final Card card;
    private final String cardholderName;
    private final String cardNumber;
    private final Expiration expiration;
    private final String cvv;
    private final String zipCode;

    /**
     * Stores every argument as given, with no checks or trimming. Number, cvv and zip keep
     * whatever text the caller passes, null included.
     */
    public TokenRequest(Card card, String cardholderName, String cardNumber, Expiration expiration,
                        String cvv, String zipCode) {
        this.card = card;
        this.cardholderName = cardholderName;
        this.cardNumber = cardNumber;
        this.expiration = expiration;
        this.cvv = cvv;
        this.zipCode = zipCode;
    }

    public Card getCard() {
        return card;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Expiration getExpiration() {
        return expiration;
    }

    public String getCvv() {
        return cvv;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Wraps only the card type text, which is not checked.
     */
    public static class Card {
        private final String type;

        public Card(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** Expiry as the gateway's exp_date text, e.g. "1230" for December 2030. */
    public static class Expiration {
        private final String value;

        public Expiration(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
