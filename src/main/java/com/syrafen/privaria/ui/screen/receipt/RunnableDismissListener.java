/*
 * Dialog button callback that runs the runnable given at construction; it does not dismiss the
 * dialog itself.
 */
package com.syrafen.privaria.ui.screen.receipt;

import android.content.DialogInterface;

import com.syrafen.privaria.app.App;

public final class RunnableDismissListener extends App.DialogCallback {
    final Runnable runnable;

    RunnableDismissListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onButtonClick(DialogInterface dialog) {
        runnable.run();
    }
}
