/*
 * What the transaction history presenter drives: pages of orders with the page number and page
 * count, an empty state, a receipt, and session expiry.
 */
package tc;

import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import java.util.List;

public interface TransactionHistoryView {
    void showTransactions(List<OrderRequest> orders, int page, int total);

    void showEmptyState();

    void openReceipt(Store store, Order order, OrderRequest request, List<Payment> payments);

    void onSessionExpired();
}
