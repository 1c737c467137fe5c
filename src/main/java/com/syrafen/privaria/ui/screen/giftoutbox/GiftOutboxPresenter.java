/*
 * Loads the sent gifts when a view attaches and hands the list, or an error, to that view.
 */
package com.syrafen.privaria.ui.screen.giftoutbox;

import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.model.GiftList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Loads the gifts the user has sent; a failed load offers to try again.
 */
public class GiftOutboxPresenter {
    private final BffService bffService;
    private GiftOutboxView view;

    @Inject
    public GiftOutboxPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(GiftOutboxView view) {
        this.view = view;
        // Attaching starts a load, so the view needs no separate call.
        load();
    }

    public void detachView() {
        view = null;
    }

    public void load() {
        view.showLoading();
        bffService.listSentGifts2(new MainThreadCallback<GiftList>() {
            @Override
            protected void onAnswer(GiftList result) {
                // Skipped when the view has detached while the request ran.
                if (view != null) {
                    // A missing gift list shows as an empty one.
                    view.showGifts(result.getGifts() != null ? result.getGifts() : new ArrayList<>());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    // No message is passed with the error.
                    view.showError(null);
                }
            }
        });
    }

    public void onGiftClicked(Gift gift) {
        view.onGiftClicked(gift);
    }
}
