/*
 * The order screen as OrderPresenter drives it: visit and order display, store and visit errors,
 * the visit's close and a finished purchase, along with the screen's own button handlers.
 */
package payorder;

import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Visit;

public interface OrderView {
    /** The order's own buttons come through the screen. */
    void onPayClicked();

    void onAddCardClicked();

    void onApplyDiscountClicked();

    void onRemoveCardClicked();

    void showVisit(Visit visit);

    void showOrder(Order order, Store store);

    void flashToolbar();

    void showStoreOffline();

    void showVisitError();

    void showVisitClosedError();

    void onVisitClosed(boolean closedBySystem);

    void onPurchaseSuccess(String purchaseNumber);
}
