/*
 * Immutable month and year pair for the gateway's card expiry, made through its Builder; build
 * copies both strings, and either one left unset stays null.
 */
package payment;

/**
 * Expiry as sent to the gateway: month and year each as (encrypted) text.
 */
public class ExpiryDate {
    private final String month;
    private final String year;

    /**
     * Private, so the Builder is the only way to create one.
     */
    private ExpiryDate(Builder builder) {
        this.month = builder.month;
        this.year = builder.year;
    }

    public static final class Builder {
        private String month;
        private String year;

        public Builder month(String month) {
            this.month = month;
            return this;
        }

        public Builder year(String year) {
            this.year = year;
            return this;
        }

        public ExpiryDate build() {
            return new ExpiryDate(this);
        }
    }
}
