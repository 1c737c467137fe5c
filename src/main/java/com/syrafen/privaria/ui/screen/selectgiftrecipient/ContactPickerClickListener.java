/*
 * Forwards taps on the contact-picker button to the activity's presenter. The presenter then opens
 * the picker, shows the permission dialog, or asks for the permission.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.view.View;

/**
 * Passes the contact-picker button's tap to the presenter.
 */
class ContactPickerClickListener implements View.OnClickListener {
    private final SelectGiftRecipientActivity activity;

    ContactPickerClickListener(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.presenter.onContactPickerClicked();
    }
}
