package core.shared.app.lifecycle;

import android.os.SystemClock;

import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hears when a screen that changes the app's settings goes out of sight, and keeps when that was.
 */
@Singleton
public class LifecycleHandler {
    private long lastStopMillis = -1;

    @Inject
    public LifecycleHandler() {
    }

    public void onStop() {
        lastStopMillis = SystemClock.elapsedRealtime();
        Logger.debug("LifecycleHandler", "settings screen stopped at " + lastStopMillis);
    }
}
