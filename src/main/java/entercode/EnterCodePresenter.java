/*
 * Takes the stall code for a mobile pay visit at the user's current store. onViewReady needs an
 * attached view; it records the store id and checks whether a visit is already open. submitCode
 * compares the current store with the recorded one, then asks the backend to begin a visit. The
 * answer leads to the order, or to a busy, failed or closed message. A submitting flag blocks a
 * second request until the answer arrives or onFinish runs.
 */
package entercode;

import com.privaria.bff.mobile.client.model.Visit;
import com.privaria.bff.mobile.client.model.VisitRequest;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

import xe.StoreSession;
import ze.VisitManager;
import ze.VisitOperations;

/**
 * Begins a mobile pay visit at the store the user is at with the stall code they key in. An open
 * visit goes straight to its order; the store's answer otherwise says why there is none.
 */
public class EnterCodePresenter extends CodeEntry<EnterCodeView> {
    /**
     * This check-in type value selects the stall wording.
     */
    public static final String CHECK_IN_STALL = "stall";

    private final BffService bffService;
    private final StoreSession storeSession;
    private final VisitManager visitManager;

    /**
     * Null until setCheckInType runs; it is handed back when the find-code screen opens.
     */
    private String checkInType;
    private String storeId;
    /**
     * True while a beginVisit2 call is out; the answer, a failure or onFinish clears it.
     */
    private boolean submitting;

    @Inject
    public EnterCodePresenter(BffService bffService, StoreSession storeSession, VisitManager visitManager) {
        this.bffService = bffService;
        this.storeSession = storeSession;
        this.visitManager = visitManager;
    }

    /**
     * Needs an attached view; any type other than CHECK_IN_STALL gets the default texts.
     */
    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
        boolean stall = CHECK_IN_STALL.equals(checkInType);
        view.setTitle(stall ? R.string.mobile_pay_enter_code_title_stall : R.string.mobile_pay_enter_code_title);
        view.setFindCodeText(stall ? R.string.mobile_pay_enter_code_button_find_code_stall
                : R.string.mobile_pay_enter_code_button_find_code);
    }

    public void onViewReady() {
        // The id read here is what submitCode compares against to spot a store change.
        storeId = storeSession.getCurrentStoreId();
        showCode();
        // An already open visit skips code entry. Every other outcome leaves the screen as it is.
        visitManager.getVisitOperations().fetchVisit(new VisitOperations.FetchCallback() {
            @Override
            public void onSuccess(Visit visit) {
                if (hasView() && visit.isOpen()) {
                    view.navigateToOrder();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void onDigitEntered(int digit) {
        onDigitClicked(digit);
    }

    public void onFindCodeClicked() {
        view.navigateToFindCode(checkInType);
    }

    /**
     * A store that changed since the screen opened is pointed out first; the next submit goes to
     * the new store.
     */
    public void submitCode(String enteredCode) {
        // Empty input, or a request already in flight, is ignored without feedback.
        if (submitting || enteredCode == null || enteredCode.isEmpty()) {
            return;
        }
        String currentStoreId = storeSession.getCurrentStoreId();
        if (currentStoreId == null) {
            view.showEnterCodeFailed();
            return;
        }
        // For example, the screen opened at store "12" and the user is now at "15". The first
        // submit only shows the change and records "15"; the next submit goes to 15.
        if (!currentStoreId.equals(storeId)) {
            storeId = currentStoreId;
            view.showLocationChanged();
            return;
        }
        submitting = true;
        // The button stays off until an answer arrives; showCode turns it back on when digits
        // remain.
        view.disableNextButton();
        // Both ids must be decimal numbers, or parseInt throws NumberFormatException.
        VisitRequest request = new VisitRequest(Integer.parseInt(currentStoreId), Integer.parseInt(enteredCode));
        bffService.beginVisit2(request, new MainThreadCallback<Visit>() {
            @Override
            protected void onAnswer(Visit visit) {
                // Cleared even when the view has gone, so a later submit can send again.
                submitting = false;
                if (hasView()) {
                    onVisitAnswered(visit);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                submitting = false;
                if (hasView()) {
                    // showCode comes first, so the next button is back on before the error shows.
                    showCode();
                    showFailure(error);
                }
            }
        });
    }

    /**
     * Checks run in this order: no visit, open, busy, failed. Any other status is treated as a
     * closed visit.
     */
    private void onVisitAnswered(Visit visit) {
        showCode();
        if (visit == null) {
            view.showEnterCodeFailed();
        } else if (visit.isOpen()) {
            view.navigateToOrder();
        } else if (Visit.BUSY.equals(visit.getStatus())) {
            view.showBusy();
        } else if (Visit.FAILED.equals(visit.getStatus())) {
            view.showEnterCodeFailed();
        } else {
            view.showVisitClosedError();
        }
    }

    /** The closed visit is behind the user: they start over with a new code. */
    public void onVisitClosedConfirmed() {
        // Clearing the digits makes showCode disable the next button.
        code.setLength(0);
        if (hasView()) {
            showCode();
        }
    }

    public void onFinish() {
        // Clears the guard, so a new submit can go even while an earlier answer is still pending.
        submitting = false;
    }
}
