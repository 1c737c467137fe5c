/*
 * Hides the settings container when its fade-out animation ends.
 */
package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes the settings from the screen once they have faded out.
 */
class ContainerHideListener extends AnimatorListenerAdapter {
    private final GiftCardAutoReloadSettingsActivity activity;

    ContainerHideListener(GiftCardAutoReloadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE rather than only transparent, so the faded container takes no space and receives no
        // taps.
        activity.container.setVisibility(View.GONE);
    }
}
