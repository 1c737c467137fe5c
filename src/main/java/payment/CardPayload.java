/*
 * Immutable card model for the gateway request, built only through its Builder. Each Builder
 * setter stores one value and returns the same builder so calls chain, and build copies whatever
 * was set into a new CardPayload. Any field never set stays null; build accepts that without
 * complaint.
 */
package payment;

/**
 * The card as sent to the gateway. Number, expiry and CVV hold encrypted Base64 text; type,
 * cardholder name and billing address are plain.
 */
public class CardPayload {
    private final String number;
    private final String type;
    private final String cardholderName;
    /**
     * Nested as its own object, which carries only the postal code.
     */
    private final BillingAddress billingAddress;
    /**
     * Nested as an ExpiryDate, so month and year travel as separate strings.
     */
    private final ExpiryDate expiry;
    private final String cvv;

    /**
     * Private, so the Builder is the only way in; values are copied once, and later builder calls
     * don't change a payload already built.
     */
    private CardPayload(Builder builder) {
        this.number = builder.number;
        this.type = builder.type;
        this.cardholderName = builder.cardholderName;
        this.billingAddress = builder.billingAddress;
        this.expiry = builder.expiry;
        this.cvv = builder.cvv;
    }

    public static final class Builder {
        private String number;
        private String type;
        private String cardholderName;
        private BillingAddress billingAddress;
        private ExpiryDate expiry;
        private String cvv;

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder cardholderName(String cardholderName) {
            this.cardholderName = cardholderName;
            return this;
        }

        public Builder billingAddress(BillingAddress billingAddress) {
            this.billingAddress = billingAddress;
            return this;
        }

        public Builder expiry(ExpiryDate expiry) {
            this.expiry = expiry;
            return this;
        }

        public Builder cvv(String cvv) {
            this.cvv = cvv;
            return this;
        }

        public CardPayload build() {
            return new CardPayload(this);
        }
    }
}
