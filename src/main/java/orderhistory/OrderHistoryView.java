/*
 * Screen operations the order history presenter drives: listing, progress, the non-empty bag
 * dialog, the in-progress notice and closing.
 */
package orderhistory;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestHistory;

public interface OrderHistoryView {
    void showOrderHistory(FoodMenu foodMenu, OrderRequestHistory orderHistory);

    void hideProgress();

    /**
     * The presenter passes null offers here.
     */
    void showNotEmptyCartDialog(HistoricalOrderRequest order, FoodMenu foodMenu, FoodOffers offers, int orderItemIndex);

    void showOrderInProgress();

    void finishWithSuccess();
}
