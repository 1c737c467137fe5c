/*
 * Forwards the payment card widget's add-card and select-card taps to the activity's presenter,
 * which opens the add-card screen or the card picker.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import com.syrafen.privaria.ui.screen.addorselectpaymentcard.AddOrSelectPaymentCardWidget;

/**
 * Passes the payment card widget's add and select taps to the presenter.
 */
class PaymentCardClickCallback implements AddOrSelectPaymentCardWidget.ClickCallback {
    private final GiftCardAutoReloadSettingsActivity activity;

    PaymentCardClickCallback(GiftCardAutoReloadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddCardClicked() {
        activity.presenter.onAddCardClicked();
    }

    @Override
    public void onSelectCardClicked() {
        activity.presenter.onSelectCardClicked();
    }
}
