/*
 * Drives the payment options screen in two steps. loadPaymentOptions fetches the stored preferred
 * method to preselect, then loads the cards and gift cards through
 * PaymentMethodsPresenter.loadWallet, so the view gets the lists only after both steps. The
 * current choice lives in selectedMethod and selectedId, which the adapter reads back through
 * isSelected. Continue is enabled only while something is chosen and no save is running.
 * onContinueClicked stores the choice and finishes with a result that depends on whether a gift
 * card was picked, and a 403 finishes with the session-ended result.
 */
package paymentoptions;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.PreferredPaymentMethod;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import paymentmethods.PaymentMethodsPresenter;

/**
 * Lists the ways to pay with the preferred one chosen, and on continue stores the choice as the
 * preferred payment method.
 */
public class PaymentOptionsPresenter {
    private final BffService bffService;
    private final AppConfig appConfig;

    private PaymentOptionsView view;
    private List<CreditCard> cards = new ArrayList<>();
    private List<Svc> svcs = new ArrayList<>();
    /**
     * Payment method constant of the current choice, null until the stored preference or a tap
     * sets it; selectedId stays null for Google Pay.
     */
    private String selectedMethod;
    private String selectedId;
    private boolean saving;

    @Inject
    public PaymentOptionsPresenter(BffService bffService, AppConfig appConfig) {
        this.bffService = bffService;
        this.appConfig = appConfig;
    }

    public void attachView(PaymentOptionsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The preferred method first (a wallet may have none yet), then the cards and gift cards. */
    public void loadPaymentOptions() {
        bffService.getPreferredPaymentMethod2(new MainThreadCallback<PreferredPaymentMethod>() {
            @Override
            protected void onAnswer(PreferredPaymentMethod preferred) {
                // A choice tapped before this reply arrives is kept rather than overwritten by the
                // stored one.
                if (preferred != null && selectedMethod == null) {
                    selectedMethod = preferred.getPaymentMethod();
                    selectedId = preferred.getId();
                }
                loadWallet();
            }

            @Override
            protected void onFailure(Throwable error) {
                // Any other failure still loads the wallet, just with nothing preselected.
                if (status(error) == 403) {
                    sessionEnded();
                } else {
                    loadWallet();
                }
            }
        });
    }

    private void loadWallet() {
        PaymentMethodsPresenter.loadWallet(bffService, new PaymentMethodsPresenter.WalletCallback() {
            @Override
            public void onWallet(List<CreditCard> loadedCards, List<Svc> loadedSvcs) {
                cards = loadedCards;
                svcs = loadedSvcs;
                if (view != null) {
                    view.showPaymentOptions(cards, svcs);
                    // The preselection from loadPaymentOptions never called updateContinue, so
                    // this is where continue first reflects it.
                    updateContinue();
                }
            }

            @Override
            public void onFailed(boolean forbidden) {
                // Failures other than 403 leave the screen as it is.
                if (forbidden) {
                    sessionEnded();
                }
            }
        });
    }

    public boolean isSelected(String method, String id) {
        // Example: with CREDIT_CARD and id "7" chosen, a card row with id "7" matches, another
        // card does not, and the Google Pay row fails on the method.
        return method.equals(selectedMethod) && (id == null || id.equals(selectedId));
    }

    public void onCreditCardSelected(CreditCard card) {
        select(Payment.CREDIT_CARD, card.getId());
    }

    public void onSvcSelected(Svc svc) {
        select(Payment.SVC, svc.getId());
    }

    public void onGooglePaySelected() {
        select(Payment.GOOGLE_PAY, null);
    }

    private void select(String method, String id) {
        selectedMethod = method;
        selectedId = id;
        updateContinue();
    }

    public void onEditCardClicked(CreditCard card) {
        view.openEditPaymentCard(card);
    }

    public void onAddPaymentMethodClicked() {
        // The card option also needs the view's credit card switch; both limits are compared with
        // the lists from the last load.
        view.openNewPaymentMethod(svcs.size() < appConfig.getMaxStoredValueCards(),
                view.isCreditCardEnabled() && cards.size() < appConfig.getMaxCreditCards());
    }

    public void onContinueClicked() {
        if (selectedMethod == null || saving) {
            return;
        }
        saving = true;
        updateContinue();
        // Captured before the request so the result is chosen by what was saved, even if another
        // option is tapped while the request runs.
        final String method = selectedMethod;
        bffService.setPreferredPaymentMethod2(new PreferredPaymentMethod(selectedId, method),
                new MainThreadCallback<Void>() {
                    @Override
                    protected void onAnswer(Void result) {
                        saving = false;
                        if (view == null) {
                            return;
                        }
                        // A gift card choice finishes with one result, and every other method
                        // finishes with the other.
                        if (Payment.SVC.equals(method)) {
                            view.finishWithResult7();
                        } else {
                            view.finishWithResult3();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        // Cleared first so a later tap can retry; a 403 finishes the screen
                        // instead of offering continue again.
                        saving = false;
                        if (status(error) == 403) {
                            sessionEnded();
                        } else {
                            updateContinue();
                        }
                    }
                });
    }

    private void sessionEnded() {
        if (view != null) {
            view.finishWithResult9();
        }
    }

    private void updateContinue() {
        if (view == null) {
            return;
        }
        // Continue stays disabled while a save is in flight, so a second tap cannot send another
        // request.
        if (selectedMethod != null && !saving) {
            view.enableContinue();
        } else {
            view.disableContinue();
        }
    }
}
