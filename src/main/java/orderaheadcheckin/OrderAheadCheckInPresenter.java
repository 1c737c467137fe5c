/*
 * Drives the order-ahead check-in screen. It starts in the not-on-lot state and asks the backend
 * for the current order. It switches to on-lot when that order's store matches the current store.
 * Button taps are forwarded to the view as screen openings or closing.
 */
package orderaheadcheckin;

import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.mvp.ViewPresenter;

import javax.inject.Inject;

import xe.StoreSession;

/**
 * Check-in is open once the user is on the lot of the store their order ahead is for.
 */
public class OrderAheadCheckInPresenter extends ViewPresenter<OrderAheadCheckInView> {
    private final BffService bffService;
    private final StoreSession storeSession;

    @Inject
    public OrderAheadCheckInPresenter(BffService bffService, StoreSession storeSession) {
        this.bffService = bffService;
        this.storeSession = storeSession;
    }

    @Override
    public void attachView(OrderAheadCheckInView view) {
        super.attachView(view);
        // Shown first so the screen has a state while the request runs; a failed or non-matching
        // answer leaves it in place.
        view.showNotOnLot();
        bffService.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                // hasView covers an answer that arrives after detach. Every link down to the store
                // id must be present, and the ids must be equal.
                if (hasView() && restoration != null && restoration.getOrderRequest() != null
                        && restoration.getOrderRequest().getStoreId() != null
                        && restoration.getOrderRequest().getStoreId().equals(storeSession.getCurrentStoreId())) {
                    OrderAheadCheckInPresenter.this.view.showOnLot();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    public void onCheckInClicked() {
        view.openEnterCode();
    }

    public void onViewOrderClicked() {
        view.openConfirmation();
    }

    public void onCloseClicked() {
        view.finish();
    }

    /** Nothing runs while the screen is away. */
    public void onStop() {
    }
}
