package analytics;

import android.content.Context;

import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's usage events. No analytics service is reachable here, so each event goes to the log
 * under the screen that raised it.
 */
@Singleton
public class Analytics {
    private static final String TAG = "Analytics";

    @Inject
    public Analytics() {
    }

    public void track(Context context, String event) {
        Logger.info(TAG, context.getClass().getSimpleName() + ": " + event);
    }

    public void trackEvent(Context context, String event) {
        track(context, event);
    }
}
