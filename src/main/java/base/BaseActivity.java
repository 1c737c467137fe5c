package base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.widget.Toolbar;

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
        deliverSplitTreatment();
        loadData();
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

    // region order ahead + mobile pay (g7)
    protected final String TAG = getClass().getSimpleName();

    /** The layout's ui.widget.Toolbar (id toolbar), bound by setContentView; null when it has none. */
    protected Toolbar toolbar;
    /** The window's action bar, set by setupToolbar. */
    protected ActionBar actionBar;
    /** Runs work later on the main thread; whatever is still waiting is dropped when the screen is destroyed. */
    protected final Scheduler scheduler = new Scheduler();

    private ActivityCallbacks activityCallbacks;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private boolean keyboardShown;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View view = findViewById(R.id.toolbar);
        toolbar = view instanceof Toolbar ? (Toolbar) view : null;
    }

    /**
     * The layout's own toolbar stands in for the action bar, whose up button otherwise closes the
     * screen. Either way the up button goes to onCloseClicked.
     */
    protected void setupToolbar() {
        actionBar = getSupportActionBar();
        if (toolbar != null) {
            if (actionBar != null) {
                actionBar.hide();
            }
            toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(v -> onCloseClicked());
        } else if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onCloseClicked();
        return true;
    }

    /** The toolbar's up button. */
    public void onCloseClicked() {
        onCloseRequested();
    }

    protected void onCloseRequested() {
        onBackNavigation();
    }

    @Override
    public void onBackPressed() {
        onBackNavigation();
    }

    /** Back and up end here; by default the screen closes. */
    protected void onBackNavigation() {
        super.onBackPressed();
    }

    /** Leaves the flow and goes back to the menu the order was built on. */
    protected void returnToMenu() {
        finish();
    }

    /** Hands the screen the feature flags each time it becomes visible, or says there are none. */
    private void deliverSplitTreatment() {
        SplitTreatment treatment = SplitTreatmentManager.Companion.getCurrent();
        if (treatment != null) {
            applySplitTreatment(treatment);
            onSplitTreatmentLoaded(treatment);
        } else {
            onSplitTreatmentUnavailable();
        }
    }

    protected void applySplitTreatment(SplitTreatment splitTreatment) {
    }

    protected void onSplitTreatmentLoaded(SplitTreatment splitTreatment) {
    }

    protected void onSplitTreatmentUnavailable() {
    }

    /** Runs each time the screen becomes visible, after onStartView: the place to (re)load. */
    protected void loadData() {
    }

    /** Told when the soft keyboard comes up or goes away over a screen that registered. */
    public interface ActivityCallbacks {
        default void onKeyboardShown(int keyboardHeight) {
        }

        default void onKeyboardHidden() {
        }
    }

    /**
     * The keyboard counts as shown while the window's visible part is more than 15% shorter than
     * the window, and its height is what it covers.
     */
    protected void registerActivityCallbacks(ActivityCallbacks callbacks) {
        unregisterActivityCallbacks();
        activityCallbacks = callbacks;
        final View root = getWindow().getDecorView();
        keyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getHeight() - visible.bottom;
            boolean shown = covered > root.getHeight() * 0.15;
            if (shown != keyboardShown && activityCallbacks != null) {
                keyboardShown = shown;
                if (shown) {
                    activityCallbacks.onKeyboardShown(covered);
                } else {
                    activityCallbacks.onKeyboardHidden();
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    protected void unregisterActivityCallbacks() {
        if (keyboardWatcher != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
        activityCallbacks = null;
        keyboardShown = false;
    }

    @Override
    protected void onDestroy() {
        scheduler.cancelAll();
        unregisterActivityCallbacks();
        super.onDestroy();
    }

    public static final class Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(long delay, TimeUnit unit, Runnable task) {
            handler.postDelayed(task, unit.toMillis(delay));
        }

        void cancelAll() {
            handler.removeCallbacksAndMessages(null);
        }
    }
    // endregion
}
