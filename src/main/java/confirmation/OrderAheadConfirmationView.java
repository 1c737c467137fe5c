/*
 * The confirmation screen of an order ahead, as a presenter drives it: the store, order details,
 * items, payments and money lines go in for display, and a cancel request comes back as a dialog,
 * an error message or the screen closing. Money lines arrive as Strings, not amounts.
 */
package confirmation;

import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import java.util.List;

public interface OrderAheadConfirmationView {
    void showStore(Store store);

    void showOrderDetails(OrderRequest order, boolean asap);

    void showItems(List<OrderRequestItem> items);

    void showPayments(List<Payment> payments);

    void showSubtotal(String formattedSubtotal);

    void showTip(String formattedTip);

    void showTax(String formattedTax);

    void showTotal(String formattedTotal);

    void showMessage(String message);

    void showError(String message);

    void callStore(String phoneNumber);

    void showActions();

    void hideActions();

    void showCancelDialog();

    void showCookingCancelError();

    void showCancelFailed();

    void finishWithCancel();

    /** Closes the screen (the activity's own finish). */
    void finish();
}
