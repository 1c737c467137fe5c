package com.syrafen.privaria.ui.screen.giftcardautoreloadsetup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the settings' fade-in fully shown, even when it was cut short.
 */
class ContainerShowListener extends AnimatorListenerAdapter {
    private final GiftCardAutoReloadSetupActivity activity;

    ContainerShowListener(GiftCardAutoReloadSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.container.setAlpha(1f);
    }
}
