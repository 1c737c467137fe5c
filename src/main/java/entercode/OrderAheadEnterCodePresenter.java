package entercode;

import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.privaria.bff.mobile.client.model.OrderRequestStatusPayload;
import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.model.VisitRequest;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.List;

import javax.inject.Inject;

import xe.StoreSession;

/**
 * Checks in the current order ahead: with the stall code a visit begins at the order's store and
 * the order joins it (the visit sends it to the kitchen), so a refused code leaves the order as it
 * was; inside pickup sends it to the kitchen (ready to cook) without a stall where the store seats
 * guests inside.
 */
public class OrderAheadEnterCodePresenter extends CodeEntry<OrderAheadEnterCodeView> {
    static final String ENTRY_CLASS_REWARD = "REWARD";

    private final BffService bffService;
    private final StoreSession storeSession;

    private OrderRequest orderRequest;
    private Store store;
    private boolean busy;
    private boolean locationChangeAcknowledged;
    private String acknowledgedStoreId;

    @Inject
    public OrderAheadEnterCodePresenter(BffService bffService, StoreSession storeSession) {
        this.bffService = bffService;
        this.storeSession = storeSession;
    }

    @Override
    public void attachView(OrderAheadEnterCodeView view) {
        super.attachView(view);
        showCode();
        bffService.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                if (restoration != null) {
                    orderRequest = restoration.getOrderRequest();
                    store = restoration.getStore();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    public void onFindCodeClicked() {
        view.openFindCode();
    }

    /** A visit begins at the stall; the order joins it and goes to the kitchen. */
    public void onSubmitCode(final String enteredCode) {
        if (busy || enteredCode == null || enteredCode.isEmpty() || !readyToCheckIn()) {
            return;
        }
        busy = true;
        beginVisit(Integer.parseInt(enteredCode));
    }

    private void beginVisit(int stall) {
        int storeId = Integer.parseInt(orderRequest.getStoreId());
        VisitRequest request = new VisitRequest(storeId, stall, orderRequest.getClientId());
        bffService.beginVisit2(request, new MainThreadCallback<Visit>() {
            @Override
            protected void onAnswer(Visit visit) {
                busy = false;
                if (!hasView()) {
                    return;
                }
                if (visit != null && visit.isOpen()) {
                    checkedIn();
                } else if (visit != null && Visit.BUSY.equals(visit.getStatus())) {
                    view.showBusy();
                } else {
                    view.showEnterCodeFailed();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                busy = false;
                showFailure(error);
            }
        });
    }

    public void onInsidePickupClicked() {
        if (busy || !readyToCheckIn()) {
            return;
        }
        if (!store.isHasIndoorSeating()) {
            view.showInsidePickupError();
            return;
        }
        busy = true;
        sendToKitchen(() -> {
            busy = false;
            checkedIn();
        });
    }

    public void onLocationChangeAcknowledged() {
        locationChangeAcknowledged = true;
        acknowledgedStoreId = storeSession.getCurrentStoreId();
    }

    public void onBackNavigation() {
        view.finish();
    }

    /** Nothing runs while the screen is away; the code stays as typed. */
    public void onStop() {
    }

    /**
     * The order must be known, its store online, and the user at that store; a user elsewhere is
     * told once, and again only when their store changes after that.
     */
    private boolean readyToCheckIn() {
        if (orderRequest == null || store == null) {
            view.showEnterCodeFailed();
            return false;
        }
        if (!store.isStoreConnectionHealthy()) {
            view.showStoreOffline();
            return false;
        }
        String currentStoreId = storeSession.getCurrentStoreId();
        if (currentStoreId != null && !currentStoreId.equals(orderRequest.getStoreId())) {
            if (!locationChangeAcknowledged) {
                view.showLocationChanged();
                return false;
            }
            if (!currentStoreId.equals(acknowledgedStoreId)) {
                view.showLocationChangedAgain();
                return false;
            }
        }
        return true;
    }

    /** Marks the order ready to cook, then goes on; a refusal is shown and stops there. */
    private void sendToKitchen(final Runnable then) {
        String orderRequestId = String.valueOf(orderRequest.getId());
        OrderRequestStatusPayload payload = new OrderRequestStatusPayload(OrderRequest.STATE_READY_TO_COOK);
        bffService.markOrderRequestAsReadyToCook2(orderRequestId, payload, new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                then.run();
            }

            @Override
            protected void onFailure(Throwable error) {
                busy = false;
                showFailure(error);
            }
        });
    }

    private void checkedIn() {
        if (hasView()) {
            view.trackCheckinSuccess();
            if (hasReward(orderRequest.getItems())) {
                view.trackRewardRedeemed();
            }
            view.onCodeAccepted();
        }
    }

    private static boolean hasReward(List<OrderRequestItem> items) {
        if (items != null) {
            for (OrderRequestItem item : items) {
                if (ENTRY_CLASS_REWARD.equals(item.getEntryClass()) || hasReward(item.getEntries())) {
                    return true;
                }
            }
        }
        return false;
    }
}
