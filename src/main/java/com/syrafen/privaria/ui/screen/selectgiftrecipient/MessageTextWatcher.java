package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.text.Editable;

import zc.InputWatchers;

/**
 * Passes each edit of a form field to the presenter.
 */
class MessageTextWatcher extends InputWatchers.AfterChangeWatcher {
    private final SelectGiftRecipientActivity activity;

    MessageTextWatcher(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.presenter.onMessageChanged(s.toString());
    }
}
