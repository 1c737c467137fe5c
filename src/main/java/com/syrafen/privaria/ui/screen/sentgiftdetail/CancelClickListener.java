/*
 * Sends a tap on the cancel button straight to the presenter's onCancelClicked, which shows
 * loading and asks the server to cancel the gift.
 */
package com.syrafen.privaria.ui.screen.sentgiftdetail;

import android.view.View;

/**
 * Passes the cancel-gift tap to the presenter.
 */
class CancelClickListener implements View.OnClickListener {
    private final SentGiftDetailActivity activity;

    CancelClickListener(SentGiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onCancelClicked();
    }
}
