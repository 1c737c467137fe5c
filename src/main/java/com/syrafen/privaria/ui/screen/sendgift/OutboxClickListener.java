/*
 * Forwards the outbox link tap, with its view, to SendGiftActivity.onOutboxClick. It holds no
 * state beyond the activity.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import android.view.View;

/**
 * Opens the outbox from its link.
 */
class OutboxClickListener implements View.OnClickListener {
    private final SendGiftActivity activity;

    OutboxClickListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onOutboxClick(view);
    }
}
