package com.syrafen.privaria.ui.widget;

import android.view.View;

/**
 * Passes a click on a reload card row to the widget.
 */
class ReloadClickListener implements View.OnClickListener {
    private final SelectReloadCardWidget widget;

    ReloadClickListener(SelectReloadCardWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.onCardClick(view);
    }
}
