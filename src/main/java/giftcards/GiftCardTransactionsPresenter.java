/*
 * Loads a gift card's transactions into the attached GiftCardTransactionsView: a single BffService
 * request, answered on the main thread, whose list or failure both end in showTransactions.
 */
package giftcards;

import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcTransactionList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Loads the first page of a gift card's transactions; no card or a failed load shows none.
 */
public class GiftCardTransactionsPresenter {
    /**
     * Only offset 0 is ever requested, so at most this many transactions appear.
     */
    static final int PAGE_SIZE = 50;

    private final BffService bffService;
    private GiftCardTransactionsView view;

    @Inject
    public GiftCardTransactionsPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(GiftCardTransactionsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadTransactions(Svc giftCard) {
        // Answered at once without a request, so a view must already be attached here.
        if (giftCard == null) {
            view.showTransactions(Collections.emptyList());
            return;
        }
        bffService.getSvcTransactions2(giftCard.getId(), 0, PAGE_SIZE, new MainThreadCallback<SvcTransactionList>() {
            @Override
            protected void onAnswer(SvcTransactionList result) {
                // The answer can arrive after detachView, so nothing is shown then.
                if (view != null) {
                    view.showTransactions(result.getTransactions());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // A failed load looks the same to the view as a card with no transactions.
                if (view != null) {
                    view.showTransactions(Collections.emptyList());
                }
            }
        });
    }
}
