package base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import shared.mobile.app.events.session.SessionEvent;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;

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

    // region gift cards and gifts (g10)
    private static final Set<BaseActivity> LIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private Analytics analytics;
    private View loadingView;
    private ActivityCallbacks activityCallbacks;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private boolean keyboardShown;

    /** Told when the soft keyboard opens (with its height in pixels) and closes. */
    public interface ActivityCallbacks {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    public Analytics getAnalytics() {
        if (analytics == null) {
            analytics = getApp().getAppComponent().getAnalytics();
        }
        return analytics;
    }

    /** Shows or hides the action bar's up arrow, which goes back like the back key. */
    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /** Covers the screen with a spinner until hideLoading. */
    public void showLoading() {
        if (loadingView == null) {
            FrameLayout content = findViewById(android.R.id.content);
            ProgressBar spinner = new ProgressBar(this);
            FrameLayout overlay = new FrameLayout(this);
            overlay.setClickable(true);
            overlay.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            loadingView = overlay;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** An error dialog whose retry button calls onRetry; a null message says the generic text. */
    public void showError(String message) {
        hideLoading();
        App.showDialog(this, false, getString(R.string.error_title),
                message != null ? message : getString(R.string.error_message_generic),
                getString(R.string.error_button_retry), getString(android.R.string.cancel),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        onRetry();
                    }
                });
    }

    /** Runs when the user asks to try again after showError. */
    protected void onRetry() {
    }

    /** Hears of every session change posted with postSessionEvent while this screen exists. */
    protected void handleEvent(SessionEvent event) {
    }

    public static void postSessionEvent(SessionEvent event) {
        for (BaseActivity activity : new ArrayList<>(LIVE)) {
            activity.handleEvent(event);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LIVE.add(this);
    }

    @Override
    protected void onDestroy() {
        LIVE.remove(this);
        unregisterActivityCallbacks();
        mainThread.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Watches the window's visible height: when more than a quarter of the screen is covered the
     * keyboard counts as shown.
     */
    public void registerActivityCallbacks(ActivityCallbacks callbacks) {
        unregisterActivityCallbacks();
        activityCallbacks = callbacks;
        final View root = getWindow().getDecorView();
        keyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int covered = root.getRootView().getHeight() - visible.bottom;
            boolean shown = covered > root.getRootView().getHeight() / 4;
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

    public void unregisterActivityCallbacks() {
        if (keyboardWatcher != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
        activityCallbacks = null;
        keyboardShown = false;
    }
    /**
     * Loads what the screen shows; runs each time the screen comes to the front, so a list is
     * fresh again after a screen opened from it (e.g. a card edited or deleted) closes.
     */
    protected void reloadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
    }
    // endregion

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

    // endregion

    // region rewards, tooltips and debug (g12)
    /** The screen's name for its log lines. */
    protected final String TAG = getClass().getSimpleName();

    /** Closes the screen with its exit transition. */
    public void closeScreen() {
        finish();
    }

    /** The screen's close control was used; by default the screen closes. */
    protected void onCloseRequested() {
        closeScreen();
    }

    /** A screen opened from here finished its flow (such as adding to the bag): this one closes too. */
    protected void handleChildResult() {
        closeScreen();
    }
    // endregion
}
