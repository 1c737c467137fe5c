/*
 * Handles the positive button of the contacts-permission dialog by telling the activity's
 * presenter, which opens the app's settings; every other callback keeps the base class's
 * behaviour.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.content.DialogInterface;

import com.syrafen.privaria.app.App;

/**
 * The contacts-permission dialog's button: on to the app's settings.
 */
class PermissionDeniedListener extends App.DialogCallback {
    private final SelectGiftRecipientActivity activity;

    PermissionDeniedListener(SelectGiftRecipientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(DialogInterface dialog) {
        activity.presenter.onPermissionDialogConfirmed();
    }
}
