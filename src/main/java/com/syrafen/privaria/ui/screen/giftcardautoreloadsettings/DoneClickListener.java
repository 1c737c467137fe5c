/*
 * Forwards taps on the done button to the activity's presenter, which checks the settings and
 * saves them.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import android.view.View;

/**
 * Passes the done button's tap to the presenter.
 */
class DoneClickListener implements View.OnClickListener {
    private final GiftCardAutoReloadSettingsActivity activity;

    DoneClickListener(GiftCardAutoReloadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onDoneClicked();
    }
}
