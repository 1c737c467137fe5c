package com.syrafen.privaria.ui.screen.receivedgiftdetails;

import com.privaria.bff.mobile.client.model.Gift;

import javax.inject.Inject;

/**
 * Shows the gift the screen was opened with; without one the screen goes back.
 */
public class ReceivedGiftDetailsPresenter {
    private ReceivedGiftDetailsView view;

    @Inject
    public ReceivedGiftDetailsPresenter() {
    }

    public void attachView(ReceivedGiftDetailsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setGift(Gift gift) {
        if (gift == null) {
            view.goBack();
        } else {
            view.showGift(gift);
        }
    }
}
