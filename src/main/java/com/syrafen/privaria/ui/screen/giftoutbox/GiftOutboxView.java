package com.syrafen.privaria.ui.screen.giftoutbox;

import com.privaria.bff.mobile.client.model.Gift;

import java.util.List;

/**
 * The gift outbox as its presenter and list see it.
 */
public interface GiftOutboxView {
    void onGiftClicked(Gift gift);

    void showGifts(List<Gift> gifts);

    void showLoading();

    void showError(String message);
}
