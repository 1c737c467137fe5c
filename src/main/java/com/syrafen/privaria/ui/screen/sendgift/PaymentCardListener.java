/*
 * Adapts the payment card widget's callback to the send-gift presenter. An add tap goes to
 * onAddPaymentCardClicked. A select tap goes to onSelectPaymentCardClicked, which passes the
 * currently chosen card, possibly null, to the picker.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import com.syrafen.privaria.ui.screen.addorselectpaymentcard.AddOrSelectPaymentCardWidget;

/**
 * Passes the payment card widget's add and select taps to the presenter.
 */
class PaymentCardListener implements AddOrSelectPaymentCardWidget.ClickCallback {
    private final SendGiftActivity activity;

    PaymentCardListener(SendGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddCardClicked() {
        activity.presenter.onAddPaymentCardClicked();
    }

    @Override
    public void onSelectCardClicked() {
        activity.presenter.onSelectPaymentCardClicked();
    }
}
