package com.syrafen.privaria.ui.screen.sendgift;

import android.view.View;

/**
 * Passes the next button's tap to the screen.
 */
class NextClickListener implements View.OnClickListener {
    private final SendGiftActivity activity;

    NextClickListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onNextClick(view);
    }
}
