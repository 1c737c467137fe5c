/*
 * Reports the general push prompt to analytics, holding no state beyond the injected tracker.
 * Attaching a view logs the prompt as viewed, and each of the two outcome methods logs a click
 * labelled enabled or dismiss.
 */
package pushprompt;

import android.app.Activity;

import analytics.Analytics;

import javax.inject.Inject;

/**
 * The general push prompt's outcome, for analytics.
 */
public class GeneralPushPresenter {
    private final Analytics analytics;

    @Inject
    public GeneralPushPresenter(Analytics analytics) {
        this.analytics = analytics;
    }

    public void attachView(Activity view) {
        analytics.trackEvent("onboarding", "pushPrompt", "view", null);
    }

    public void detachView() {
    }

    public void onNotificationsEnabled() {
        analytics.trackEvent("onboarding", "pushPrompt", "click", "enabled");
    }

    public void onPromptDismissed() {
        analytics.trackEvent("onboarding", "pushPrompt", "click", "dismiss");
    }
}
