package base;

/**
 * Shared by the screens that price a combo or an order.
 */
public final class ComboTab {
    private ComboTab() {
    }

    /** Told what the user chose after a price quote failed. */
    public interface PriceQuoteFailureListener {
        void onRetry();

        void onCancel();
    }
}
