package com.syrafen.privaria.app;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;


import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.app.di.AppComponent;
import com.syrafen.privaria.app.di.DaggerAppComponent;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.config.InvalidConfigException;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.util.Logger;

import java.util.Map;



/**
 * The application: creates the component that builds and joins the app's classes, and holds the
 * dialogs that every screen shows.
 */
public class App extends Application {
    private AppComponent appComponent;
    private long createdAt;
    private boolean dashboardShown;

    @Override
    public void onCreate() {
        super.onCreate();
        createdAt = SystemClock.elapsedRealtime();
        appComponent = DaggerAppComponent.factory().create(this);
        // Loaded on the main thread's next turn, once the app has finished starting.
        new Handler(Looper.getMainLooper()).post(this::loadRemoteConfig);
    }

    /**
     * Once the remote config is in (or known to be unavailable), the maintenance check watches
     * the app coming to the foreground; ProcessLifecycleOwner reports ON_START at once when the
     * app is already there.
     */
    private void watchForeground() {
        new Handler(Looper.getMainLooper()).post(() ->
                ProcessLifecycleOwner.get().getLifecycle().addObserver(appComponent.getForegroundObserver()));
    }

    /** The home screen showed; the first time, the time the start took is logged. */
    public void onDashboardShown() {
        if (!dashboardShown) {
            dashboardShown = true;
            Logger.info("App", "home shown " + (SystemClock.elapsedRealtime() - createdAt) + " ms after start");
        }
    }

    /** The home screen, with an action for it to run (or null). */
    public static void openHome(Activity activity, String actionKey) {
        DashboardActivity.startWithAction(activity, actionKey);
    }

    /** The home screen at its start: drawers closed, no screen slid over it. */
    public static void openLanding(Activity activity, String actionKey) {
        openHome(activity, actionKey);
        activity.sendBroadcast(new Intent("GOHOME"));
    }

    /**
     * Asks the backend for the remote config and copies it into the shared AppConfig; until it
     * arrives, and when it can't be had or is invalid, the bundled config stays in use.
     */
    private void loadRemoteConfig() {
        final AppConfig config = appComponent.getAppConfig();
        appComponent.getBffService().getConfig2(new BffService.ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                try {
                    config.update(new AppConfig(result));
                } catch (InvalidConfigException e) {
                    Logger.warn("App", "remote config rejected: " + e.getMessage());
                }
                watchForeground();
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                Logger.warn("App", "remote config rejected: " + error.getMessage());
                watchForeground();
            }

            @Override
            public void onNetworkError() {
                Logger.warn("App", "remote config unreachable");
                watchForeground();
            }

            @Override
            public void onError(Throwable error) {
                Logger.warn("App", "remote config failed: " + error);
                watchForeground();
            }
        });
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * One dialog callback for every button. The positive button calls onPositive, which by
     * default hands the click to onButtonClick, onConfirm, onClick and onPrimaryClick, so a screen
     * overrides whichever name it reads best; the negative button likewise calls onNegative, which
     * hands it to onSecondaryClick.
     */
    public static class DialogCallback {
        public void onPositive(DialogInterface dialog) {
            onButtonClick(dialog);
            onConfirm(dialog);
            onClick(dialog);
            onPrimaryClick(dialog);
        }

        public void onButtonClick(DialogInterface dialog) {
        }

        public void onConfirm(DialogInterface dialog) {
        }

        public void onClick(DialogInterface dialog) {
        }

        public void onPrimaryClick(DialogInterface dialog) {
        }

        public void onNegative(DialogInterface dialog) {
            onSecondaryClick(dialog);
        }

        public void onSecondaryClick(DialogInterface dialog) {
        }

        public void onCancel() {
        }

        public void onDismiss() {
        }
    }

    /** A dialog with one button. */
    public static AlertDialog showDialog(Activity activity, boolean cancelable, String title, String message,
                                         String button, DialogCallback callback) {
        return showDialog(activity, cancelable, title, message, button, null, callback);
    }

    /** A dialog with a positive and, when negative is not null, a negative button. */
    public static AlertDialog showDialog(Activity activity, boolean cancelable, String title, String message,
                                         String positive, String negative, DialogCallback callback) {
        final DialogCallback cb = callback != null ? callback : new DialogCallback();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> cb.onPositive(dialog))
                .setOnCancelListener(dialog -> cb.onCancel())
                .setOnDismissListener(dialog -> cb.onDismiss());
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> cb.onNegative(dialog));
        }
        return builder.show();
    }

    /** A message with an OK button. */
    public static AlertDialog showMessage(Activity activity, String message) {
        return showDialog(activity, true, null, message, activity.getString(android.R.string.ok), null);
    }
}
