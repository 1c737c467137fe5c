/*
 * Forwards the add-recipient button tap, with the tapped view, to
 * SendGiftActivity.onAddRecipientClick. It keeps only the activity and adds no logic.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import android.view.View;

/**
 * Passes the add-recipient button's tap to the screen.
 */
class AddRecipientClickListener implements View.OnClickListener {
    private final SendGiftActivity activity;

    AddRecipientClickListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onAddRecipientClick(view);
    }
}
