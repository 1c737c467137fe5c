package notifications;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remembers whether the push notification prompt has been shown, so it is offered once.
 */
@Singleton
public class NotificationTracker {
    private final SharedPreferences preferences;

    @Inject
    public NotificationTracker(Context context) {
        preferences = context.getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    public boolean isPromptShown() {
        return preferences.getBoolean("pushPromptShown", false);
    }

    public void setPromptShown(boolean shown) {
        preferences.edit().putBoolean("pushPromptShown", shown).apply();
    }
}
