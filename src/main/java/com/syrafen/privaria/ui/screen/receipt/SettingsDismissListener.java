/*
 * Dialog button callback whose only action is closing the dialog, exactly as DismissListener does.
 */
package com.syrafen.privaria.ui.screen.receipt;

import android.content.DialogInterface;

import com.syrafen.privaria.app.App;

public final class SettingsDismissListener extends App.DialogCallback {
    SettingsDismissListener() {
    }

    @Override
    public void onButtonClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
