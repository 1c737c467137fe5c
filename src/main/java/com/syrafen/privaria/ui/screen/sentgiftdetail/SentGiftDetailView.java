package com.syrafen.privaria.ui.screen.sentgiftdetail;

import com.privaria.bff.mobile.client.model.Gift;

/**
 * The sent gift's details as their presenter sees them.
 */
public interface SentGiftDetailView {
    void showCanceled();

    void showGift(Gift gift);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void finish();
}
