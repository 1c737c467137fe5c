package checkout;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;

import java.util.List;

/**
 * The bag as checkout and reordering use it. The order-ahead bag (app.bag.OrderAheadBag) has these members, and
 * is this once it says it implements it and is bound to it.
 */
public interface CheckoutBag {
    boolean isEmpty();

    List<? extends CheckoutItem> getItems();

    void resetPriceQuoteErrors();

    /** Empties the bag once the order is placed, or before a reorder replaces it. */
    void reset();

    /** Adds a past order's items (those still on the menu); offers may be null. */
    List<?> addHistoricalItemsToBag(HistoricalOrderRequest order, FoodOffers offers, FoodMenu historicalMenu,
                                    FoodMenu currentMenu) throws Exception;
}
