/*
 * Immutable carrier of the card as the user entered it. The constructor takes all six values at
 * once, and each getter returns its field exactly as given, with nothing checked or converted.
 */
package payment;

import com.privaria.bff.mobile.client.model.CreditCard;

/**
 * Card as typed by the user, before encryption. The expiry year is the full year (e.g. 2027).
 */
public class CardDetails {
    private final String cardNumber;
    private final String cvv;
    /**
     * Expiry uses the wallet's own CreditCard.Expiry type rather than text; nothing here turns it
     * into the gateway's ExpiryDate.
     */
    private final CreditCard.Expiry expiry;
    private final String cardholderName;
    private final String postalCode;
    /**
     * Brand as a CardType, whose getValue gives the wallet's brand name string.
     */
    private final CardType cardType;

    public CardDetails(String cardNumber, String cvv, CreditCard.Expiry expiry, String cardholderName,
                       String postalCode, CardType cardType) {
        this.cardNumber = cardNumber;
        this.cvv = cvv;
        this.expiry = expiry;
        this.cardholderName = cardholderName;
        this.postalCode = postalCode;
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv() {
        return cvv;
    }

    public CreditCard.Expiry getExpiry() {
        return expiry;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public CardType getCardType() {
        return cardType;
    }
}
