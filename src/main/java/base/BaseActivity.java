package base;

import android.app.Activity;
import android.content.Context;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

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

    // region payment cards (g9)
    // (ActivityCallbacks, registerActivityCallbacks, unregisterActivityCallbacks and showBackButton
    // have the same signatures as the gift cards group's; keep one copy when merging.)
    private ActivityCallbacks activityCallbacks;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;
    private boolean keyboardShown;

    /** Told when the soft keyboard opens (with its height in pixels) and closes. */
    public interface ActivityCallbacks {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    /** The keyboard counts as shown while it covers more than a quarter of the window. */
    public void registerActivityCallbacks(ActivityCallbacks callbacks) {
        unregisterActivityCallbacks();
        activityCallbacks = callbacks;
        final View root = getWindow().getDecorView();
        keyboardWatcher = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            int covered = height - visible.bottom;
            boolean shown = covered > height / 4;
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
}
