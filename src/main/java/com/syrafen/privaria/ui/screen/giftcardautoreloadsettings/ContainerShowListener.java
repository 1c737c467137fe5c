package com.syrafen.privaria.ui.screen.giftcardautoreloadsettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the settings' fade-in fully shown, even when it was cut short.
 */
class ContainerShowListener extends AnimatorListenerAdapter {
    private final GiftCardAutoReloadSettingsActivity activity;

    ContainerShowListener(GiftCardAutoReloadSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.container.setAlpha(1f);
    }
}
