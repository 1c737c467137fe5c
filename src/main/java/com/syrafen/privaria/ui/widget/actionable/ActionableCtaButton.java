/*
 * Thin CtaButton subclass that gives the button named enable, disable, hide and show operations;
 * hide uses GONE, so the button also gives up its layout space, and show makes it visible again.
 */
package com.syrafen.privaria.ui.widget.actionable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syrafen.privaria.ui.widget.CtaButton;

public final class ActionableCtaButton extends CtaButton {
    public ActionableCtaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disable() {
        setDisabledState(false);
    }

    public void setDisabledState(boolean shouldChange) {
        setEnabled(false);
    }

    public void enable() {
        setEnabled(true);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
