/*
 * Loads the menu, the first page of past orders and the current order state in three parallel
 * backend calls, and lists the orders once both the menu and the history have arrived. Each answer
 * lands on the main thread and is kept in a field, so whichever of the two loads answers second
 * triggers the display. A reorder tap is refused while the restored order is still under way. It
 * asks first when the bag already holds items, and otherwise copies the past order into the bag
 * and closes the screen.
 */
package orderhistory;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestHistory;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;

import com.syrafen.privaria.app.bag.OrderAheadBag;

import session.OrderSelections;

/**
 * The user's recent orders ahead, each of which can be put back in the bag (replacing or joining
 * what is there) while no other order ahead is under way.
 */
public class OrderHistoryPresenter extends ViewPresenter<OrderHistoryView> {
    private static final String TAG = "OrderHistoryPresenter";
    /**
     * Only the first page is fetched: offset 0, 20 orders.
     */
    static final int PAGE_SIZE = 20;

    private final BffService bffService;
    private final OrderAheadBag bag;
    private final OrderSelections orderSelections;
    private FoodMenu menu;
    private OrderRequestHistory history;
    /**
     * Stays false until the restore call answers, and stays false if that call fails, so a tap
     * before then is not blocked.
     */
    private boolean orderInProgress;

    @Inject
    public OrderHistoryPresenter(BffService bffService, OrderAheadBag bag, OrderSelections orderSelections) {
        this.bffService = bffService;
        this.bag = bag;
        this.orderSelections = orderSelections;
    }

    /** The menu (national) names the items; the orders follow once both are in. */
    public void loadOrderHistory() {
        bffService.getMenu2(null, true, new MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu answer) {
                menu = answer;
                show();
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.warn(TAG, "no menu: " + error.getMessage());
                // After a failed menu load, menu stays null and show never lists the history; only
                // the spinner goes away.
                if (hasView()) {
                    view.hideProgress();
                }
            }
        });
        bffService.getOrderRequestHistory2(0, PAGE_SIZE, new MainThreadCallback<OrderRequestHistory>() {
            @Override
            protected void onAnswer(OrderRequestHistory answer) {
                history = answer;
                show();
            }

            @Override
            protected void onFailure(Throwable error) {
                if (hasView()) {
                    view.hideProgress();
                }
            }
        });
        bffService.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                OrderRequest current = restoration != null ? restoration.getOrderRequest() : null;
                // Only the created, open and ready-to-cook states count as under way; any other
                // state, or no restored order, allows reordering.
                orderInProgress = current != null && (OrderRequest.STATE_CREATED.equals(current.getState())
                        || OrderRequest.STATE_OPEN.equals(current.getState())
                        || OrderRequest.STATE_READY_TO_COOK.equals(current.getState()));
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    private void show() {
        // Both loads must have answered and a view must be attached; the first of the two answers
        // only stores its result.
        if (hasView() && menu != null && history != null) {
            view.hideProgress();
            view.showOrderHistory(menu, history);
        }
    }

    public void onReorderClicked(HistoricalOrderRequest order, int orderItemIndex) {
        if (orderInProgress) {
            view.showOrderInProgress();
        } else if (!bag.isEmpty()) {
            // The dialog gets no offers (null), the same as the direct reorder below.
            view.showNotEmptyCartDialog(order, menu, null, orderItemIndex);
        } else {
            reorder(order, null, menu, orderItemIndex);
        }
    }

    public void clearBag() {
        bag.reset();
    }

    public void reorder(HistoricalOrderRequest order, FoodOffers offers, FoodMenu foodMenu, int orderItemIndex) {
        try {
            // The same menu is passed for both menu arguments.
            bag.addHistoricalItemsToBag(order, offers, foodMenu, foodMenu);
            // The discounts in force apply to the reordered lines, as the food detail applies them.
            if (orderSelections.getOffers() != null) {
                bag.applyActiveDiscounts(orderSelections.getOffers(), orderSelections.getStore(), foodMenu);
                bag.update();
            }
        } catch (Exception e) {
            // Any failure while adding or discounting is only logged; lines already added stay in
            // the bag.
            Logger.warn(TAG, "order " + order.getId() + " only partly added: " + e.getMessage());
        }
        // Reached on both paths, so the screen finishes as a success even after a partial add.
        view.finishWithSuccess();
    }
}
