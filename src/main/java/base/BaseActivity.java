package base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;
import com.syrafen.privaria.analytics.Analytics;
import com.syrafen.privaria.app.App;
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

    // region account

    /** What a screen hears of the keyboard once it registered with registerListener. */
    public interface BaseActivityListener {
        default void onKeyboardShown(int keyboardHeight) {
        }

        default void onKeyboardHidden() {
        }
    }

    /** The same calls, for screens that register with setActivityCallbacks. */
    public interface ActivityCallbacks extends BaseActivityListener {
    }

    /** Runs work on the main thread after a delay, even once the screen has finished. */
    public static class Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(long delay, TimeUnit unit, Runnable task) {
            handler.postDelayed(task, unit.toMillis(delay));
        }
    }

    protected final Scheduler scheduler = new Scheduler();

    /** The screen's toolbar (the view with id toolbar), bound when the content is set; null without one. */
    protected Toolbar toolbar;

    private boolean navigationVisible = true;
    private BaseActivityListener listener;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private boolean keyboardShown;

    public Analytics getAnalytics() {
        return getApp().getAppComponent().getAnalytics();
    }

    /** An error dialog with the message, or with the generic one when it is null. */
    public void showError(String message) {
        App.showDialog(this, true, getString(R.string.error_dialog_title),
                message != null ? message : getString(R.string.error_dialog_message_generic),
                getString(android.R.string.ok), null);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setupToolbar();
    }

    /** Binds the toolbar; its up button goes back, and shows unless setNavigationVisible(false). */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            View up = toolbar.findViewById(R.id.toolbar_button_up);
            up.setOnClickListener(v -> onBackPressed());
            up.setVisibility(navigationVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setNavigationVisible(boolean visible) {
        navigationVisible = visible;
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_button_up).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Sets up the toolbar and registers the screen for the keyboard calls. */
    protected void initializeActivity(BaseActivityListener screen) {
        setupToolbar();
        registerListener(screen);
    }

    protected void setActivityCallbacks(ActivityCallbacks callbacks) {
        registerListener(callbacks);
    }

    /**
     * The screen hears onKeyboardShown/onKeyboardHidden from now on: the keyboard counts as shown
     * while it covers more than a sixth of the window's height.
     */
    protected void registerListener(BaseActivityListener screen) {
        listener = screen;
        if (keyboardWatcher == null) {
            final View root = getWindow().getDecorView();
            keyboardWatcher = () -> {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int covered = root.getRootView().getHeight() - visible.bottom;
                boolean shown = covered > root.getRootView().getHeight() / 6;
                if (shown != keyboardShown && listener != null) {
                    keyboardShown = shown;
                    if (shown) {
                        listener.onKeyboardShown(covered);
                    } else {
                        listener.onKeyboardHidden();
                    }
                }
            };
            root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
        }
    }

    protected void unregisterListener() {
        listener = null;
        if (keyboardWatcher != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
    }

    /** Lets go of what the screen registered here. */
    protected void releaseResources() {
        unregisterListener();
    }

    /** The user backed out of signing in: the screen closes. */
    public void onSignInCancelled() {
        finish();
    }

    // endregion
}
