/*
 * Handles only the dialog's positive button, telling the presenter, which finishes the detail
 * screen. Other buttons keep App.DialogCallback's behaviour.
 */
package com.syrafen.privaria.ui.screen.sentgiftdetail;

import android.content.DialogInterface;

import com.syrafen.privaria.app.App;

/**
 * The canceled-gift dialog's button: back to the outbox.
 */
class CancelConfirmListener extends App.DialogCallback {
    private final SentGiftDetailActivity activity;

    CancelConfirmListener(SentGiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(DialogInterface dialog) {
        activity.presenter.onCancelConfirmed();
    }
}
