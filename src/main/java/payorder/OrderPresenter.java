/*
 * Tracks one open visit for the order screen. loadVisit fetches the visit, then loads its store
 * and registers this presenter as the visit manager's message listener. loadOrder separately
 * restores any order already rung up. Queue messages drive the rest: order messages refetch the
 * order, payment messages report a purchase or refresh the order, and visit messages update the
 * status and, once the visit is not open, stop listening and close or explain. Store and order
 * answers can arrive in either order, so each path shows the order with whatever store is known by
 * then.
 */
package payorder;

import com.privaria.bff.mobile.client.model.MessageQueueMessage;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import javax.inject.Inject;

import ze.VisitManager;
import ze.VisitOperations;

/**
 * Follows the open visit while the screen is visible: the order as the stall rings it up, its
 * payment, and the visit's end, from the visit's message queue.
 */
public class OrderPresenter extends ViewPresenter<OrderView> implements VisitManager.MessageListener {
    private final BffService bffService;
    private final VisitManager visitManager;

    /**
     * Set only by a successful loadVisit with an open visit. Until then visit messages are dropped
     * and orders are fetched without a visit id.
     */
    private Visit visit;
    /**
     * Comes from the store lookup or the restored state, and may still be null when an order is
     * first shown.
     */
    private Store store;
    /**
     * The last order shown. It is null until one arrives, which lets show tell a first order from
     * a changed one.
     */
    private Order order;

    @Inject
    public OrderPresenter(BffService bffService, VisitManager visitManager) {
        this.bffService = bffService;
        this.visitManager = visitManager;
    }

    public void loadVisit() {
        visitManager.getVisitOperations().fetchVisit(new VisitOperations.FetchCallback() {
            @Override
            public void onSuccess(Visit openVisit) {
                // Answers can land after the screen is gone; without a view nothing is updated and
                // listening is not started.
                if (!hasView()) {
                    return;
                }
                // A visit that is already closed counts as an error and is not kept, so no store
                // load or listening follows.
                if (!openVisit.isOpen()) {
                    view.showVisitError();
                    return;
                }
                visit = openVisit;
                loadStore(openVisit.getStoreId());
                // A restored order is what the screen shows, so the bare visit is shown only
                // before any order.
                if (order == null) {
                    view.showVisit(openVisit);
                }
                // Listening starts after the visit is stored, so every visit message finds a visit
                // to update.
                visitManager.startListening(OrderPresenter.this);
            }

            @Override
            public void onEmpty() {
                if (hasView()) {
                    view.showVisitError();
                }
            }

            @Override
            public void onError(String error) {
                if (hasView()) {
                    view.showVisitError();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /** The order already rung up for the visit, if any. */
    public void loadOrder() {
        bffService.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                if (!hasView() || restoration == null) {
                    return;
                }
                // A restoration without a store keeps any store already loaded.
                if (restoration.getStore() != null) {
                    store = restoration.getStore();
                }
                if (restoration.getOrder() != null) {
                    show(restoration.getOrder());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    @Override
    public void onMessage(MessageQueueMessage message) {
        if (!hasView()) {
            return;
        }
        String target = message.getTarget();
        if (MessageQueueMessage.TARGET_ORDER.equals(target)) {
            fetchOrder(message.getIdentifier());
        } else if (MessageQueueMessage.TARGET_PAYMENT.equals(target)) {
            // Full and partial approvals both finish the purchase, and the message identifier is
            // passed as the purchase number.
            if (Payment.APPROVED_FULL.equals(message.getStatus()) || Payment.APPROVED_PARTIAL.equals(message.getStatus())) {
                view.onPurchaseSuccess(message.getIdentifier());
            } else if (order != null) {
                // A refused payment leaves the order payable: it is shown again as it stands.
                fetchOrder(order.getOrderId());
            }
        } else if (MessageQueueMessage.TARGET_VISIT.equals(target)) {
            if (visit != null) {
                visit.setStatus(message.getStatus());
                if (!visit.isOpen()) {
                    onVisitEnded(message.getStatus());
                }
            }
        }
    }

    /**
     * A visit that ends with its order unpaid is explained first; otherwise the screen closes,
     * telling the user when the store closed it.
     */
    private void onVisitEnded(String status) {
        // Stopping first means no later message reaches this presenter once the visit has ended.
        visitManager.stopListening();
        // Example: status CLOSED_BY_SYSTEM with an unpaid order shows the closed error, and the
        // screen closes only when onVisitClosedConfirmed follows. The same status with a paid
        // order closes at once with true.
        if (order != null && !order.isPaid() && !Visit.CLOSED_BY_CUSTOMER.equals(status)) {
            view.showVisitClosedError();
        } else {
            view.onVisitClosed(Visit.CLOSED_BY_SYSTEM.equals(status) || Visit.TIMEOUT.equals(status));
        }
    }

    /**
     * Closes after the unpaid-order explanation, always passing false whatever the closing status
     * was.
     */
    public void onVisitClosedConfirmed() {
        view.onVisitClosed(false);
    }

    /**
     * Pairs with the startListening in loadVisit; a later loadVisit registers the listener again.
     */
    public void onStop() {
        visitManager.stopListening();
    }

    private void loadStore(int storeId) {
        bffService.getStore2(String.valueOf(storeId), new MainThreadCallback<Store>() {
            @Override
            protected void onAnswer(Store answer) {
                if (!hasView() || answer == null) {
                    return;
                }
                store = answer;
                if (!answer.isStoreConnectionHealthy()) {
                    view.showStoreOffline();
                }
                // An order shown before the store arrived is shown again, now with its store.
                if (order != null) {
                    view.showOrder(order, store);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    private void fetchOrder(String orderId) {
        String visitId = visit != null ? visit.getVisitId() : null;
        bffService.getOrder2(visitId, orderId, new MainThreadCallback<Order>() {
            @Override
            protected void onAnswer(Order answer) {
                if (hasView() && answer != null) {
                    show(answer);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    /** An order that changed while shown makes the toolbar flash. */
    private void show(Order newOrder) {
        // A first order never flashes; only a later answer that isSameAs reports as different
        // does.
        boolean changed = order != null && !order.isSameAs(newOrder);
        order = newOrder;
        view.showOrder(order, store);
        if (changed) {
            view.flashToolbar();
        }
    }
}
