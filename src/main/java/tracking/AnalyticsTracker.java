package tracking;

import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks analytics events. No analytics SDK is in the build: events go to the app's log and are
 * kept in order.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private final List<String> tracked = new ArrayList<>();

    private AnalyticsTracker() {
    }

    public synchronized void track(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        tracked.add(event.toString());
        Logger.info("AnalyticsTracker", event.toString());
    }

    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(tracked);
    }
}
