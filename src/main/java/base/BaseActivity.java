package base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.widget.Toolbar;

import java.util.concurrent.TimeUnit;

import analytics.Analytics;
import xb.LoadingDialog;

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

    // region shell
    protected Toolbar toolbar;
    /** Runs work on the main thread later; what is still pending when the screen is destroyed is dropped. */
    protected final Scheduler scheduler = new Scheduler();
    private LoadingDialog loadingDialog;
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

    @Override
    protected void onDestroy() {
        destroyed = true;
        scheduler.cancelAll();
        unregisterReceiver(goHomeReceiver);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public Analytics getAnalytics() {
        return getApp().getAppComponent().getAnalytics();
    }

    /** Binds the layout's toolbar (id toolbar); its up button goes back. */
    protected void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.toolbar_button_up).setOnClickListener(v -> onBackPressed());
    }

    /** Tells the user something went wrong; null gives the general message. */
    public void showError(String message) {
        App.showMessage(this, message != null ? message : getString(R.string.error_general));
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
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
     * The feature splits, each time the screen starts. The default passes them on to
     * applySplitTreatment, which passes them to onSplitTreatmentLoaded, then to onTreatmentLoaded;
     * a screen overrides the one it reads best.
     */
    protected void onSplitTreatment(SplitTreatment treatment) {
        applySplitTreatment(treatment);
    }

    protected void applySplitTreatment(SplitTreatment treatment) {
        onSplitTreatmentLoaded(treatment);
    }

    protected void onSplitTreatmentLoaded(SplitTreatment treatment) {
        onTreatmentLoaded(treatment);
    }

    protected void onTreatmentLoaded(SplitTreatment treatment) {
    }

    /** The splits could not be evaluated. */
    protected void onSplitTreatmentUnavailable() {
    }

    public static class Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(long delay, TimeUnit unit, Runnable task) {
            handler.postDelayed(task, unit.toMillis(delay));
        }

        public void runDelayed(long delay, TimeUnit unit, Runnable task) {
            schedule(delay, unit, task);
        }

        void cancelAll() {
            handler.removeCallbacksAndMessages(null);
        }
    }
    // endregion
}
