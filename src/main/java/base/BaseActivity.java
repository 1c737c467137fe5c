package base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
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

    // region stores
    /** The screen's toolbar (id toolbar), if its layout has one; its up button leaves the screen. */
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(v -> onToolbarBackPressed());
        }
    }

    /** The screen's name for its log lines. */
    protected final String TAG = getClass().getSimpleName();

    /** Delayed work of this screen, dropped when it is destroyed. */
    protected final Scheduler scheduler = new Scheduler();

    @Override
    protected void onDestroy() {
        scheduler.cancelAll();
        super.onDestroy();
    }

    /** Shows the screen's loading view (id loading_widget), if its layout has one. */
    public void showLoading() {
        View loading = findViewById(R.id.loading_widget);
        if (loading != null) {
            loading.setAlpha(1f);
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        View loading = findViewById(R.id.loading_widget);
        if (loading != null) {
            loading.setVisibility(View.GONE);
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
    // endregion
}
