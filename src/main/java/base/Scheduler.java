package base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Runs a screen's delayed work on the main thread; whatever is still waiting is dropped when the
 * screen is destroyed.
 */
public class Scheduler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void runDelayed(long delay, TimeUnit unit, Runnable task) {
        handler.postDelayed(task, unit.toMillis(delay));
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
