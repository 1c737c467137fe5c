package paymentmethods;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import com.syrafen.privaria.ui.mvp.MainThreadCallback;

/**
 * Loads the wallet (cards and gift cards, together) and sends each tap to its screen. A new card
 * or gift card can be added only while the wallet holds fewer than the configured maximum.
 */
public class PaymentMethodsPresenter {
    private final BffService bffService;
    private final AppConfig appConfig;

    private PaymentMethodsView view;
    private List<CreditCard> cards = new ArrayList<>();
    private List<Svc> svcs = new ArrayList<>();

    @Inject
    public PaymentMethodsPresenter(BffService bffService, AppConfig appConfig) {
        this.bffService = bffService;
        this.appConfig = appConfig;
    }

    public void attachView(PaymentMethodsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** Both lists are fetched; the screen gets them once both have arrived. */
    public void loadPaymentMethods() {
        loadWallet(bffService, new WalletCallback() {
            @Override
            public void onWallet(List<CreditCard> loadedCards, List<Svc> loadedSvcs) {
                cards = loadedCards;
                svcs = loadedSvcs;
                if (view != null) {
                    view.showPaymentMethods(cards, svcs);
                }
            }

            @Override
            public void onFailed(boolean forbidden) {
                failed(forbidden);
            }
        });
    }

    /** The wallet's cards and gift cards (a missing list is empty), or why they could not be had. */
    public interface WalletCallback {
        void onWallet(List<CreditCard> cards, List<Svc> svcs);

        /** forbidden: the backend no longer takes the session (403). */
        void onFailed(boolean forbidden);
    }

    /** The cards, then the gift cards; the callback hears once, on the main thread. */
    public static void loadWallet(BffService bffService, WalletCallback callback) {
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList list) {
                final List<CreditCard> loadedCards = list != null && list.getCards() != null
                        ? list.getCards() : new ArrayList<>();
                bffService.getSvcList2(new MainThreadCallback<SvcList>() {
                    @Override
                    protected void onAnswer(SvcList svcList) {
                        callback.onWallet(loadedCards, svcList != null && svcList.getCards() != null
                                ? svcList.getCards() : new ArrayList<>());
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        callback.onFailed(status(error) == 403);
                    }
                });
            }

            @Override
            protected void onFailure(Throwable error) {
                callback.onFailed(status(error) == 403);
            }
        });
    }

    private void failed(boolean forbidden) {
        if (view != null && forbidden) {
            view.onInvalidSession();
        }
    }

    public void onCreditCardClicked(CreditCard card) {
        view.openEditPaymentCard(card);
    }

    public void onSvcClicked(Svc svc) {
        view.openManageGiftCard(svc);
    }

    public void onAddPaymentMethodClicked() {
        view.openNewPaymentMethod(svcs.size() < appConfig.getMaxStoredValueCards(),
                cards.size() < appConfig.getMaxCreditCards());
    }
}
