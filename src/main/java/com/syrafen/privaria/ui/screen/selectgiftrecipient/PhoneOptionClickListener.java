package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.content.DialogInterface;

/**
 * Passes the phone number or email address picked in the dialog to the presenter.
 */
class PhoneOptionClickListener implements DialogInterface.OnClickListener {
    private final SelectGiftRecipientActivity activity;
    private final CharSequence[] options;

    PhoneOptionClickListener(SelectGiftRecipientActivity activity, CharSequence[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.presenter.onPhoneOrEmailPicked(options[which].toString());
    }
}
