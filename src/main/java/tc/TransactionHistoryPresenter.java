/*
 * Fetches the user's order history page by page into one growing list and hands the view a copy
 * after each page. Tapping an order starts three lookups (store, order, payments), and a Receipt
 * gathers them, opening the receipt once each has answered or failed. loadTransactions starts over
 * from the first page, while loadNextPage appends the next page. The loading flag keeps two page
 * requests from running at once.
 */
package tc;

import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Payments;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.TransactionHistory;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The user's past orders, newest first, a page at a time; a tapped one opens as a receipt with
 * its store, order and payments.
 */
public class TransactionHistoryPresenter extends ViewPresenter<TransactionHistoryView> {
    static final int PAGE_SIZE = 10;

    private final BffService bffService;
    private final List<OrderRequest> orders = new ArrayList<>();
    /**
     * -1 means no page has been loaded yet, so the first request asks for page 0.
     */
    private int page = -1;
    private int totalPages;
    /**
     * Set from a page request until its answer or failure; while it is set, loadNextPage returns
     * at once, so a repeated scroll cannot fetch the same page twice.
     */
    private boolean loading;

    @Inject
    public TransactionHistoryPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void loadTransactions() {
        orders.clear();
        page = -1;
        loadNextPage();
    }

    public void loadNextPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Captured so the callback records the page it actually asked for, not whatever page holds
        // when the answer arrives.
        final int next = page + 1;
        bffService.getTransactionHistory2(null, next, PAGE_SIZE, new MainThreadCallback<TransactionHistory>() {
            @Override
            protected void onAnswer(TransactionHistory history) {
                // Cleared before the view check, so an answer arriving after the screen detached
                // does not block later loads.
                loading = false;
                if (!hasView()) {
                    return;
                }
                // The page advances only on an answer, so after a failure the next call asks for
                // the same page again.
                page = next;
                if (history != null && history.getOrderRequests() != null) {
                    orders.addAll(history.getOrderRequests());
                }
                // Without pagination data the count assumes the page just loaded is the last one,
                // e.g. loading page 2 gives 3 pages.
                totalPages = history != null && history.getPagination() != null ? history.getPagination().getTotalPages() : next + 1;
                if (orders.isEmpty()) {
                    view.showEmptyState();
                } else {
                    // The view gets a copy, so pages appended to orders later do not change the
                    // list it already holds.
                    view.showTransactions(new ArrayList<>(orders), page, totalPages);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                loading = false;
                if (!hasView()) {
                    return;
                }
                if (signedOut(error)) {
                    view.onSessionExpired();
                } else if (orders.isEmpty()) {
                    view.showEmptyState();
                }
            }
        });
    }

    /** The receipt needs the store, and for an order that reached the store its order and payments. */
    public void onTransactionClicked(final OrderRequest request) {
        final Receipt receipt = new Receipt(request);
        bffService.getStore2(request.getStoreId(), new MainThreadCallback<Store>() {
            @Override
            protected void onAnswer(Store store) {
                receipt.store = store;
                receipt.partDone();
            }

            @Override
            protected void onFailure(Throwable error) {
                receipt.partDone();
            }
        });
        // With no order id there is no order or payments to fetch, so both of those parts count as
        // done at once; the store answer then opens the receipt with a null order and no payments.
        if (request.getOrderId() == null) {
            receipt.partDone();
            receipt.partDone();
            return;
        }
        bffService.getOrder2(null, request.getOrderId(), new MainThreadCallback<Order>() {
            @Override
            protected void onAnswer(Order order) {
                receipt.order = order;
                receipt.partDone();
            }

            @Override
            protected void onFailure(Throwable error) {
                receipt.partDone();
            }
        });
        bffService.getPayments2(request.getOrderId(), new MainThreadCallback<Payments>() {
            @Override
            protected void onAnswer(Payments payments) {
                if (payments != null && payments.getCustomerPaymentResponses() != null) {
                    receipt.payments.addAll(payments.getCustomerPaymentResponses());
                }
                receipt.partDone();
            }

            @Override
            protected void onFailure(Throwable error) {
                receipt.partDone();
            }
        });
    }

    /** Gathers the receipt's three parts; the last one to arrive opens it. */
    private final class Receipt {
        final OrderRequest request;
        Store store;
        Order order;
        final ArrayList<Payment> payments = new ArrayList<>();
        /**
         * One count for each lookup: store, order and payments. Each answer or failure counts down
         * once, so a failed lookup leaves its part null or empty instead of holding the receipt
         * back.
         */
        int pending = 3;

        Receipt(OrderRequest request) {
            this.request = request;
        }

        void partDone() {
            // Only the last of the three parts to arrive opens the receipt, and only while a view
            // is attached.
            if (--pending == 0 && hasView()) {
                view.openReceipt(store, order, request, payments);
            }
        }
    }
}
