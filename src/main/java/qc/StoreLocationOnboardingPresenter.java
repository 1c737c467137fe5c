package qc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

import util.LocationPermissionHelper;

/**
 * The location onboarding: accepting asks for the location permission (or finishes at once when it
 * is already granted); the screen finishes with RESULT_OK once it is granted, and with
 * RESULT_CANCELED when the user declines here or in the system's prompt.
 */
public class StoreLocationOnboardingPresenter {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private StoreLocationOnboardingView view;

    @Inject
    public StoreLocationOnboardingPresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The animation starts once the screen has been built. */
    public void attach(StoreLocationOnboardingView view) {
        this.view = view;
        main.post(() -> {
            if (this.view != null) {
                this.view.playAnimation();
            }
        });
    }

    public void detach() {
        view = null;
        main.removeCallbacksAndMessages(null);
    }

    public void acceptClicked() {
        if (LocationPermissionHelper.INSTANCE.isGranted(context)) {
            view.finishWithResult(Activity.RESULT_OK);
        } else {
            view.requestLocationPermission();
        }
    }

    public void denyClicked() {
        view.finishWithResult(Activity.RESULT_CANCELED);
    }

    public void permissionGranted() {
        view.finishWithResult(Activity.RESULT_OK);
    }

    public void permissionDenied() {
        view.finishWithResult(Activity.RESULT_CANCELED);
    }
}
