/*
 * Keeps one flag, "onboarded", in a private preferences file named "onboarding"; it reads false
 * until something sets it.
 */
package l8;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the user has been through the home screen's first-run reveal.
 */
@Singleton
public class OnboardingState {
    private final SharedPreferences preferences;

    @Inject
    public OnboardingState(Context context) {
        preferences = context.getSharedPreferences("onboarding", Context.MODE_PRIVATE);
    }

    public boolean isOnboarded() {
        return preferences.getBoolean("onboarded", false);
    }

    public void setOnboarded(boolean onboarded) {
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next isOnboarded already sees it.
        preferences.edit().putBoolean("onboarded", onboarded).apply();
    }
}
