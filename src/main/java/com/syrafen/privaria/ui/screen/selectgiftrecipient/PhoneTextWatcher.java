package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes each edit of a form field to the presenter.
 */
class PhoneTextWatcher implements TextWatcher {
    private final SelectGiftRecipientActivity activity;

    PhoneTextWatcher(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.presenter.onPhoneOrEmailChanged(s.toString());
    }
}
