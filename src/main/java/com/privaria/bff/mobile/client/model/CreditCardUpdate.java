/*
 * Request body for changing a stored card's holder name, postal code, preferred flag, user consent
 * and expiry, keyed by the card id that CreditCardIdentity serializes. The only way to create one
 * is the Builder, which takes the id in its constructor. The Expiry object is transient, so only
 * its "MMyy" string reaches the JSON, as expirationDate.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public final class CreditCardUpdate extends CreditCardIdentity {

    @SerializedName("cardHolderName")
    private final String cardHolder;
    @SerializedName("postalCode")
    private final String postalCode;
    @SerializedName("isPreferred")
    private final boolean preferred;
    @SerializedName("userConsentGiven")
    private final boolean userConsent;
    private final transient CreditCard.Expiry expiry;
    @SerializedName("expirationDate")
    private final String expirationDate;

    private CreditCardUpdate(Builder builder) {
        id = builder.id;
        cardHolder = builder.cardHolder;
        expiry = builder.expiry;
        // With no expiry set, expirationDate stays null. Otherwise it is formatted through
        // Expiry.toString, so Expiry(11, 26) gives "1126".
        expirationDate = builder.expiry != null ? builder.expiry.toString() : null;
        postalCode = builder.postalCode;
        preferred = builder.preferred;
        userConsent = builder.userConsent;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean isPreferred() {
        return preferred;
    }

    public static final class Builder {
        private final String id;
        private String cardHolder;
        private CreditCard.Expiry expiry;
        private String postalCode;
        private boolean preferred;
        private boolean userConsent;

        /**
         * The id is final and taken here, so every update names its card before any other field is
         * set.
         */
        public Builder(String id) {
            this.id = id;
        }

        public Builder withCardHolder(String val) {
            cardHolder = val;
            return this;
        }

        public Builder withExpiry(CreditCard.Expiry val) {
            expiry = val;
            return this;
        }

        public Builder withPostalCode(String val) {
            postalCode = val;
            return this;
        }

        public Builder withPreferred(boolean val) {
            preferred = val;
            return this;
        }

        public Builder withUserConsent(boolean val) {
            userConsent = val;
            return this;
        }

        public CreditCardUpdate build() {
            return new CreditCardUpdate(this);
        }
    }
}
