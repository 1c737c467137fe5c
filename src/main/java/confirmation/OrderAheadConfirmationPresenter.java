/*
 * Loads the user's current order ahead when a view attaches and fills the view with the store,
 * timing, items, amounts and payments. It also handles the screen's store, call, cancel and back
 * actions. attachView asks the service for the restored state, and its answer goes to show. show
 * stores the order and store in fields that the click handlers read later, and starts a second
 * request for the payments once the order has an id. Cancelling first checks the order state
 * locally, then asks the server, which may still refuse. Every callback touches the view only
 * while hasView is true.
 */
package confirmation;

import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderCancelationBody;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.Payments;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;
import com.syrafen.privaria.util.MoneyFormatter;

import java.io.IOException;

import javax.inject.Inject;

/**
 * The user's current order ahead: where and when to pick it up, what it holds and what paid for
 * it. It can be cancelled until the kitchen has it.
 */
public class OrderAheadConfirmationPresenter extends ViewPresenter<OrderAheadConfirmationView> {
    static final String CANCEL_AGENT_CUSTOMER = "CUSTOMER";

    private final BffService bffService;

    /**
     * Null until the restoration answer arrives. onCancelClicked returns early while it is null,
     * and isCancelable and cancelOrder need it set.
     */
    private OrderRequest orderRequest;
    private Store store;

    @Inject
    public OrderAheadConfirmationPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    @Override
    public void attachView(OrderAheadConfirmationView view) {
        super.attachView(view);
        bffService.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                // An answer without an order request leaves the screen as it is.
                if (hasView() && restoration != null && restoration.getOrderRequest() != null) {
                    show(restoration.getOrderRequest(), restoration.getStore());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (hasView()) {
                    view.hideActions();
                    // The actions are hidden first. Only a network error (IOException) passes its
                    // message to the view; any other failure passes null.
                    view.showError(error instanceof IOException ? error.getMessage() : null);
                }
            }
        });
    }

    private void show(OrderRequest order, Store orderStore) {
        orderRequest = order;
        store = orderStore;
        if (store != null) {
            view.showStore(store);
        }
        // A pickup no later than the order itself was asked for as soon as possible.
        boolean asap = order.getCreatedAt() != null && order.getPickupTime() != null
                && !order.getPickupTime().after(order.getCreatedAt());
        // A missing creation or pickup time counts as not asap. A pickup equal to the creation
        // time counts as asap, while one a minute later does not.
        view.showOrderDetails(order, asap);
        view.showItems(order.getItems());
        // Amounts arrive in cents and are formatted as dollars, so a subtotal of 1250 shows as
        // $12.50. Subtotal, tax and total are always passed to the view, and the tip only when it
        // is above zero.
        view.showSubtotal(MoneyFormatter.format(order.getSubtotal().getValueAsLong()));
        long tip = order.getTipAmount().getValueAsLong();
        if (tip > 0) {
            view.showTip(MoneyFormatter.format(tip));
        }
        view.showTax(MoneyFormatter.format(order.getTax().getValueAsLong()));
        view.showTotal(MoneyFormatter.format(order.getTotal().getValueAsLong()));
        // The actions are shown only while the order's state still allows cancelling.
        if (isCancelable()) {
            view.showActions();
        } else {
            view.hideActions();
        }
        // Payments are requested only for an order with an id. A failed payments request is
        // ignored, and the rest of the screen stays as shown.
        if (order.getOrderId() != null) {
            loadPayments(order.getOrderId());
        }
    }

    private void loadPayments(String orderId) {
        bffService.getPayments2(orderId, new MainThreadCallback<Payments>() {
            @Override
            protected void onAnswer(Payments payments) {
                if (hasView() && payments != null && payments.getCustomerPaymentResponses() != null) {
                    view.showPayments(payments.getCustomerPaymentResponses());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    /** Only an order the kitchen has not started (created or open) can be cancelled. */
    private boolean isCancelable() {
        // Calling equals on the constants makes a null state count as not cancelable.
        String state = orderRequest.getState();
        return OrderRequest.STATE_CREATED.equals(state) || OrderRequest.STATE_OPEN.equals(state);
    }

    public void onStoreClicked() {
        if (store != null) {
            // Prefers the street address description and falls back to the plain street address
            // when the description is null.
            String where = store.getStreetAddressDescription() != null
                    ? store.getStreetAddressDescription() : store.getStreetAddress();
            view.showMessage(store.getName() + ": " + where);
        }
    }

    public void onCallClicked() {
        if (store != null && store.getPhone() != null) {
            view.callStore(store.getPhone());
        }
    }

    /**
     * Once the call permission is granted, the call goes through the same store and phone checks
     * as a click.
     */
    public void onCallPermissionGranted() {
        onCallClicked();
    }

    public void onCancelClicked() {
        if (orderRequest == null) {
            return;
        }
        // The state is checked locally first, so an order already being prepared gets the cooking
        // error without a server request.
        if (isCancelable()) {
            view.showCancelDialog();
        } else {
            view.showCookingCancelError();
        }
    }

    /** The kitchen may have started meanwhile: the server then answers 409. */
    public void cancelOrder() {
        // Sends the order request's id (not its orderId) in string form, with the customer as the
        // cancelling agent.
        OrderCancelationBody body = new OrderCancelationBody(CANCEL_AGENT_CUSTOMER, OrderCancelationBody.USER);
        bffService.cancelOrderRequest2(String.valueOf(orderRequest.getId()), body, new MainThreadCallback<HistoricalOrderRequest>() {
            @Override
            protected void onAnswer(HistoricalOrderRequest cancelled) {
                if (hasView()) {
                    view.finishWithCancel();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (!hasView()) {
                    return;
                }
                // A 409 shows the same cooking error as the local check. Any other failure shows
                // the general cancel failure.
                if (status(error) == 409) {
                    view.showCookingCancelError();
                } else {
                    view.showCancelFailed();
                }
            }
        });
    }

    /**
     * Unlike the service callbacks, this method and the click handlers use the view without
     * checking hasView, so they expect an attached view.
     */
    public void onBackNavigation() {
        view.finish();
    }

    /** Nothing runs while the screen is away. */
    public void onStop() {
    }
}
