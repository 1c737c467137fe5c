package payment;

import com.privaria.bff.mobile.client.model.CreditCard;

/**
 * Card brands, with the wallet's brand names as values.
 */
public enum CardType {
    AMERICAN_EXPRESS(CreditCard.BRAND_AMERICAN_EXPRESS),
    MASTERCARD(CreditCard.BRAND_MASTERCARD),
    VISA(CreditCard.BRAND_VISA),
    DISCOVER(CreditCard.BRAND_DISCOVER);

    private final String value;

    CardType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
