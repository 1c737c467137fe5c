/*
 * Dialog button callback whose only action is to close the dialog the button belongs to.
 */
package com.syrafen.privaria.ui.screen.receipt;

import android.content.DialogInterface;

import com.syrafen.privaria.app.App;

public final class DismissListener extends App.DialogCallback {
    DismissListener() {
    }

    @Override
    public void onButtonClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
