package tracking;

import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.util.Logger;

/**
 * Tracks analytics events. No analytics SDK is in the build: events go to the app's log.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    public void track(AnalyticsEvent event) {
        if (event != null) {
            Logger.info("AnalyticsTracker", event.toString());
        }
    }
}
