package analytics;

import com.syrafen.privaria.util.Logger;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's event tracker: each event is a category, an action, an event name and an optional
 * label, with optional parameters. Events go to the log under the "Analytics" tag.
 */
@Singleton
public class Analytics {
    private static final String TAG = "Analytics";

    @Inject
    public Analytics() {
    }

    public void trackEvent(String category, String action, String event, String label) {
        trackEvent(category, action, event, label, null);
    }

    public void trackEvent(String category, String action, String event, String label, Map<String, String> params) {
        StringBuilder line = new StringBuilder(category);
        if (action != null) {
            line.append('/').append(action);
        }
        line.append(' ').append(event);
        if (label != null) {
            line.append(" label=").append(label);
        }
        if (params != null && !params.isEmpty()) {
            line.append(' ').append(params);
        }
        Logger.info(TAG, line.toString());
    }

    /** A screen came into sight, under its tracking name (g12). */
    public void trackScreen(android.app.Activity activity, String screenName) {
        Logger.info(TAG, "screen " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }
}
