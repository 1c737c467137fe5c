package analytics;

import android.content.Context;

import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.util.Logger;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Records what the user does and sees. No analytics service is linked into the app, so each event
 * goes to the app's log under the "Analytics" tag, one line per event.
 */
@Singleton
public class Analytics {
    static final String TAG = "Analytics";

    @Inject
    public Analytics() {
    }

    /** An event by category, screen, type ("view", "click", "toggle"...) and label. */
    public void track(String category, String screen, String type, String label) {
        record(new AnalyticsEvent(category, screen, type, label, null));
    }

    public void trackEvent(String category, String screen, String type, String label) {
        track(category, screen, type, label);
    }

    public void trackEvent(String category, String screen, String type, String label, Map<String, String> params) {
        record(new AnalyticsEvent(category, screen, type, label, params));
    }

    public void trackWithParams(String category, String screen, String type, String label, Map<String, String> params) {
        trackEvent(category, screen, type, label, params);
    }

    public void trackEventWithParams(String category, String screen, String type, String label, Map<String, String> params) {
        trackEvent(category, screen, type, label, params);
    }

    /** A named event of the app, such as "dashboard_shown" or "purchase_success". */
    public void track(Context context, String event) {
        Logger.info(TAG, "event " + event);
    }

    public void trackEvent(Context context, String event) {
        track(context, event);
    }

    public void trackScreen(Context context, String screen) {
        Logger.info(TAG, "screen " + screen);
    }

    private void record(AnalyticsEvent event) {
        Logger.info(TAG, "event " + event);
    }
}
