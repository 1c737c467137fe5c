/*
 * Setters through which ReceiptPresenter fills a receipt screen, plus the notice that a saved PNG
 * is ready.
 */
package jc;

import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import java.io.File;
import java.util.List;

public interface ReceiptView {
    void setStore(Store store);

    void setDate(String date);

    void setTicketNumber(String ticketNumber);

    void setCancelled(boolean isCancelled);

    /**
     * Used for an order-ahead receipt; setOrderEntries is used instead for an order, whose
     * sub-ticket entries are flattened first.
     */
    void setOrderItems(List<? extends OrderRequestItem> orderRequestItems);

    void setOrderEntries(List<? extends OrderEntry> entries);

    void setSubtotal(String subtotal);

    void setTax(String tax);

    void setTip(String tip);

    void setTotal(String total);

    void setPayments(List<? extends Payment> payments);

    /**
     * Called instead of setPayments when there are no payments.
     */
    void hidePaidWith();

    void showSavedSnackbar(File pngFile);
}
