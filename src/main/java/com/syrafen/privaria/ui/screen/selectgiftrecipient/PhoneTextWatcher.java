package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.text.Editable;

import zc.InputWatchers;

/**
 * Passes each edit of a form field to the presenter.
 */
class PhoneTextWatcher extends InputWatchers.AfterChangeWatcher {
    private final SelectGiftRecipientActivity activity;

    PhoneTextWatcher(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.presenter.onPhoneOrEmailChanged(s.toString());
    }
}
