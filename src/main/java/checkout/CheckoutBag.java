package checkout;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;

import java.util.List;

/**
 * The bag as checkout and reordering use it: the order-ahead bag (app.bag.OrderAheadBag).
 */
public interface CheckoutBag {
    boolean isEmpty();

    List<? extends CheckoutItem> getItems();

    void resetPriceQuoteErrors();

    /** Empties the bag once the order is placed, or before a reorder replaces it. */
    void reset();

    /**
     * Takes off the lines (and combo parts) of these PLUs, and the offers and modifiers of these
     * PLUs from the other lines; offers (with the menu they need) apply again, when given.
     */
    void removeItemsByPlu(List<String> pluList, FoodOffers offers, FoodMenu menu);

    /** Adds a past order's items (those still on the menu); offers may be null. */
    List<?> addHistoricalItemsToBag(HistoricalOrderRequest order, FoodOffers offers, FoodMenu historicalMenu,
                                    FoodMenu currentMenu) throws Exception;
}
