/*
 * Passes the tapped amount button's value straight to the presenter's onAmountSelected and ignores
 * which view was tapped. Next is enabled only for a value above zero.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import android.view.View;

import com.syrafen.privaria.ui.widget.MoneySelectorWidget;

/**
 * Tells the presenter the gift amount picked.
 */
class MoneyButtonClickListener implements MoneySelectorWidget.OnButtonClickListener {
    private final SendGiftActivity activity;

    MoneyButtonClickListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View button, long value) {
        activity.presenter.onAmountSelected(value);
    }
}
