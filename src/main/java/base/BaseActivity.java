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
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.widget.Toolbar;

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

    private static final Set<BaseActivity> LIVE = Collections.newSetFromMap(new WeakHashMap<>());
    private Analytics analytics;
    private View loadingView;
    private BaseActivityListener activityCallbacks;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private boolean keyboardShown;

    /** Told when the soft keyboard opens (with its height in pixels) and closes. */
    public interface BaseActivityListener {
        default void onKeyboardShown(int keyboardHeight) {
        }

        default void onKeyboardHidden() {
        }
    }

    /** The same calls, for screens that register with registerActivityCallbacks. */
    public interface ActivityCallbacks extends BaseActivityListener {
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
        View ownLoading = findViewById(R.id.loading_widget);
        if (ownLoading != null) {
            ownLoading.setAlpha(1f);
            ownLoading.setVisibility(View.VISIBLE);
            return;
        }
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
        View ownLoading = findViewById(R.id.loading_widget);
        if (ownLoading != null) {
            ownLoading.setVisibility(View.GONE);
        }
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

    /**
     * Runs when the user asks to try again after showError; by default what the screen shows
     * loads again.
     */
    protected void onRetry() {
        reloadData();
        onRefreshData();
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
        destroyed = true;
        unregisterReceiver(goHomeReceiver);
        super.onDestroy();
    }

    /**
     * Watches the window's visible height: when more than a quarter of the screen is covered the
     * keyboard counts as shown.
     */
    public void registerActivityCallbacks(BaseActivityListener callbacks) {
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

    /**
     * Loads again what a screen that loads on creation shows: each time it comes back to the front,
     * and on "Try again".
     */
    protected void onRefreshData() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onRefreshData();
    }

    /** The screen's log tag: its class name (TAG is the same). */
    protected final String tag = getClass().getSimpleName();
    protected final String TAG = tag;

    /** Posts to the main thread; whatever is still queued is dropped when the screen is destroyed. */
    protected final Handler mainThread = new Handler(Looper.getMainLooper());

    protected Toolbar toolbar;
    /** Runs work on the main thread later, through mainThread. */
    protected final Delayer scheduler = new Delayer(mainThread);
    private boolean destroyed;
    /** The "GOHOME" broadcast asks the home screen to come back to its start. */
    private final BroadcastReceiver goHomeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHome();
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(goHomeReceiver, new IntentFilter("GOHOME"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(goHomeReceiver, new IntentFilter("GOHOME"));
        }
    }

    /** The layout's toolbar (bound by setContentView): its up button goes back like the back key. */
    protected void setupToolbar() {
        actionBar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(v -> onBackPressed());
        }
        setNavigationVisible(navigationVisible);
    }

    /** Called to bring the home screen back to its start; screens that are no home ignore it. */
    protected void refreshHome() {
    }

    /** Where the user last picked up an order: the location is null when none is known. */
    public Location getLastPickupLocation() {
        return getApp().getAppComponent().getStoreSettings().getLastPickupLocation();
    }

    public String getLastPickupStoreId() {
        return getApp().getAppComponent().getStoreSettings().getLastPickupStoreId();
    }

    /** Hands a deep link the screen was opened with to onDeepLink, once per intent. */
    protected void checkDeepLink() {
        Intent intent = getIntent();
        Uri uri = intent != null ? intent.getData() : null;
        if (uri != null) {
            intent.setData(null);
            onDeepLink(uri);
        }
    }

    public void onDeepLink(Uri uri) {
    }

    private void deliverSplitTreatment() {
        getApp().getAppComponent().getSplitTreatmentManager().getTreatment(new SplitTreatmentManager.TreatmentCallback() {
            @Override
            public void onTreatment(SplitTreatment treatment) {
                if (!destroyed) {
                    onSplitTreatment(treatment);
                }
            }

            @Override
            public void onUnavailable() {
                if (!destroyed) {
                    onSplitTreatmentUnavailable();
                }
            }
        });
    }

    /**
     * The feature splits, each time the screen starts. The default hands them to
     * applySplitTreatment, onSplitTreatmentLoaded and onTreatmentLoaded; a screen overrides the
     * one it reads best.
     */
    protected void onSplitTreatment(SplitTreatment treatment) {
        applySplitTreatment(treatment);
        onSplitTreatmentLoaded(treatment);
        onTreatmentLoaded(treatment);
    }

    protected void applySplitTreatment(SplitTreatment treatment) {
    }

    protected void onSplitTreatmentLoaded(SplitTreatment treatment) {
    }

    protected void onTreatmentLoaded(SplitTreatment treatment) {
    }

    /** The splits could not be evaluated. */
    protected void onSplitTreatmentUnavailable() {
    }

    /**
     * Runs a task on the main thread after a delay: a screen's scheduler through its mainThread
     * (dropped when the screen is destroyed), runAfter through the main looper.
     */
    public static class Delayer {
        private final Handler handler;

        Delayer(Handler handler) {
            this.handler = handler;
        }

        public void schedule(long delay, TimeUnit unit, Runnable task) {
            handler.postDelayed(task, unit.toMillis(delay));
        }

        public void runDelayed(long delay, TimeUnit unit, Runnable task) {
            schedule(delay, unit, task);
        }

        public static void runAfter(long delay, TimeUnit unit, Runnable task) {
            new Delayer(new Handler(Looper.getMainLooper())).schedule(delay, unit, task);
        }
    }

    /** Binds the layout's toolbar (id toolbar), when it has one; its up button leaves the screen. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(v -> onToolbarBackPressed());
        }
    }

    /** Builds the screen again from its intent, as after an error. */
    public void retry(View view) {
        recreate();
    }

    /** The toolbar's up button: leaves the screen. */
    public void onToolbarBackPressed() {
        finish();
    }

    private boolean navigationVisible = true;

    /** Shows or hides the toolbar's up button. */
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
        registerActivityCallbacks(callbacks);
    }

    protected void registerListener(BaseActivityListener screen) {
        registerActivityCallbacks(screen);
    }

    protected void unregisterListener() {
        unregisterActivityCallbacks();
    }

    /** Lets go of what the screen registered here. */
    protected void releaseResources() {
        unregisterActivityCallbacks();
    }

    /** The user backed out of signing in: the screen closes. */
    public void onSignInCancelled() {
        finish();
    }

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

    /** The window's action bar, as setupToolbar found it. */
    protected ActionBar actionBar;

    @Override
    public void onBackPressed() {
        onBackNavigation();
    }

    /** Back ends here; by default the screen closes. */
    protected void onBackNavigation() {
        super.onBackPressed();
    }

    /** A close button: the screen is asked to close, which by default goes back. */
    public void onCloseClicked() {
        onCloseRequested();
    }

    /** Leaves for the menu the order was built on, which opened this screen. */
    protected void returnToMenu() {
        finish();
    }
}
