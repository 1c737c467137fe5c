package checkout;

import java.util.List;

/**
 * The bag as checkout uses it. The order-ahead bag (app.bag.OrderAheadBag) has these members, and
 * is this once it says it implements it and is bound to it.
 */
public interface CheckoutBag {
    boolean isEmpty();

    List<? extends CheckoutItem> getItems();

    void resetPriceQuoteErrors();

    /** Empties the bag once the order is placed. */
    void reset();
}
