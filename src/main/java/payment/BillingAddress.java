/*
 * Immutable billing address holding only a postal code; the Builder is the only way to make one,
 * and an unset postal code stays null.
 */
package payment;

public class BillingAddress {
    private final String postalCode;

    private BillingAddress(Builder builder) {
        this.postalCode = builder.postalCode;
    }

    public static final class Builder {
        private String postalCode;

        public Builder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }

        public BillingAddress build() {
            return new BillingAddress(this);
        }
    }
}
