/*
 * Forwards taps on the save button to the activity's presenter, which builds the gift request from
 * the form and hands it back through the view.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.view.View;

/**
 * Passes the save button's tap to the presenter.
 */
class SaveButtonClickListener implements View.OnClickListener {
    private final SelectGiftRecipientActivity activity;

    SaveButtonClickListener(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onSaveClicked();
    }
}
