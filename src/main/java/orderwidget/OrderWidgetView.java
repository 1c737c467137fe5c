/*
 * Display operations the order widget's presenter drives: store, entries, amounts, payment method,
 * pay button state, status, the paid state, adding a card and closing the visit.
 */
package orderwidget;

import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.Store;

import java.util.List;

interface OrderWidgetView {
    void showStore(Store store);

    void showEntries(List<OrderEntry> entries);

    void showAmounts(long subtotal, long tax, long total, long amountDue);

    void showGiftCard(String lastFour, String balance);

    void showCreditCard(String brand, String lastFour);

    void showNoPaymentMethod();

    void setPayEnabled(boolean enabled);

    /**
     * Takes a string resource id, such as the payable, processing or payment-failed texts.
     */
    void showStatus(int messageResId);

    void showPaid(String purchaseNumber);

    void openAddCard();

    void closeVisit();
}
