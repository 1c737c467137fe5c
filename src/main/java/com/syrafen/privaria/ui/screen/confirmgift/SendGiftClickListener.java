/*
 * Forwards send-button taps to the activity's presenter field, which is read at tap time. The
 * field must be set before the first tap.
 */
package com.syrafen.privaria.ui.screen.confirmgift;

import android.view.View;

/**
 * Passes the send button's tap to the presenter.
 */
class SendGiftClickListener implements View.OnClickListener {
    private final ConfirmGiftActivity activity;

    SendGiftClickListener(ConfirmGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onSendClicked();
    }
}
