package base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;

import java.util.concurrent.TimeUnit;

/**
 * The base of every screen. transitionType ("PUSH" or "MODAL", null for none) says how the screen
 * slides out when it finishes; applyTransition plays the matching slide-in after startActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final String PUSH = "PUSH";
    public static final String MODAL = "MODAL";

    protected String transitionType;

    public App getApp() {
        return (App) getApplication();
    }

    /**
     * Call right after startActivity from the opening activity.
     */
    public static void applyTransition(Context context, String transitionType) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (MODAL.equals(transitionType)) {
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.no_change);
        } else if (PUSH.equals(transitionType)) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartView();
    }

    /**
     * Runs each time the screen becomes visible.
     */
    protected void onStartView() {
    }

    @Override
    public void finish() {
        super.finish();
        if (MODAL.equals(transitionType)) {
            overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
        } else if (PUSH.equals(transitionType)) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    // region g6 (menu and bag)

    /** The screen's log tag: its class name. */
    protected final String tag = getClass().getSimpleName();

    /** Posts to the main thread; whatever is still queued is dropped when the screen is destroyed. */
    protected final Handler mainThread = new Handler(Looper.getMainLooper());

    /** Runs delayed work on the main thread for as long as the screen lives. */
    protected final Scheduler scheduler = new Scheduler();

    /** Delayed work of a screen, run on its main thread. */
    public final class Scheduler {
        public void schedule(long delay, TimeUnit unit, Runnable task) {
            mainThread.postDelayed(task, unit.toMillis(delay));
        }
    }

    @Override
    protected void onDestroy() {
        mainThread.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // endregion
}
