/*
 * Forwards a tap on the shown recipient to SendGiftActivity.onSelectRecipientClick, passing the
 * tapped view. The listener keeps only the activity.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import android.view.View;

/**
 * Opens the chosen recipient for editing.
 */
class RecipientClickListener implements View.OnClickListener {
    private final SendGiftActivity activity;

    RecipientClickListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onSelectRecipientClick(view);
    }
}
