/*
 * Sends one analytics event per prompt outcome, under category "rewards" and action "pushPrompt":
 * a view on attach, then a click labelled "enabled" or "skip".
 */
package com.syrafen.privaria.ui.screen.pushnotificationprompt;

import android.app.Activity;

import analytics.Analytics;

import javax.inject.Inject;

/**
 * The push prompt shown before a destination screen: its outcome, for analytics.
 */
public class PushNotificationPresenter {
    private final Analytics analytics;

    @Inject
    public PushNotificationPresenter(Analytics analytics) {
        this.analytics = analytics;
    }

    /**
     * The activity is not kept; each attach logs another view event.
     */
    public void attachView(Activity view) {
        analytics.trackEvent("rewards", "pushPrompt", "view", null);
    }

    /**
     * Nothing is held, so nothing is released.
     */
    public void detachView() {
    }

    public void onNotificationsEnabled() {
        analytics.trackEvent("rewards", "pushPrompt", "click", "enabled");
    }

    public void onPromptSkipped() {
        analytics.trackEvent("rewards", "pushPrompt", "click", "skip");
    }
}
