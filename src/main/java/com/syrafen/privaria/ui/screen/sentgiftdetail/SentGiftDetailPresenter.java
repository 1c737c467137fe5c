/*
 * setGift has to be called first. It stores the gift, closes the screen when there is none, and
 * fetches it again by id so the details match the server. onCancelClicked then uses the stored
 * gift's id. Both requests answer through MainThreadCallback and touch the view only when one is
 * set. A confirmed cancel finishes the screen.
 */
package com.syrafen.privaria.ui.screen.sentgiftdetail;

import com.privaria.bff.mobile.client.model.CancelGiftRequest;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

/**
 * Shows a sent gift as the server has it now (the one passed in when it can't be reached), and
 * cancels it on request.
 */
public class SentGiftDetailPresenter {
    private final BffService bffService;
    private SentGiftDetailView view;
    private Gift gift;

    @Inject
    public SentGiftDetailPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(SentGiftDetailView view) {
        this.view = view;
    }

    public void setGift(Gift sent) {
        gift = sent;
        if (gift == null) {
            view.finish();
            return;
        }
        view.showLoading();
        bffService.getGift2(gift.getId(), new MainThreadCallback<Gift>() {
            @Override
            protected void onAnswer(Gift current) {
                // The fetched gift replaces the one passed in, so a later cancel uses the server's
                // copy.
                gift = current;
                if (view != null) {
                    view.showGift(gift);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // The field was not overwritten here, so this shows the gift setGift received.
                if (view != null) {
                    view.showGift(gift);
                }
            }
        });
    }

    public void onCancelClicked() {
        view.showLoading();
        // Needs setGift to have stored a non-null gift first. The request carries only that gift's
        // id.
        bffService.cancelGift2(new CancelGiftRequest.Builder().withGiftId(gift.getId()).build(), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                if (view != null) {
                    view.hideLoading();
                    view.showCanceled();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showError(null);
                }
            }
        });
    }

    /** The user has read that the gift is canceled. */
    public void onCancelConfirmed() {
        view.finish();
    }
}
