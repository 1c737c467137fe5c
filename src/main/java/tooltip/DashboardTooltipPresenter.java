package tooltip;

import android.os.Handler;
import android.os.Looper;

import l8.OnboardingState;

import javax.inject.Inject;

/**
 * Walks the user through the dashboard's tooltips once: the profile tooltip, whose button leads to
 * sign-in, then, on a tap elsewhere, the order tooltip, whose dismissal leads to the location
 * prompt. Either way the onboarding counts as done.
 */
public class DashboardTooltipPresenter {
    /** How long a tooltip takes to fade before the next screen opens. */
    static final long DELAY_MS = 250;

    private final OnboardingState onboardingState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DashboardTooltipView view;
    private boolean orderShown;

    @Inject
    public DashboardTooltipPresenter(OnboardingState onboardingState) {
        this.onboardingState = onboardingState;
    }

    public void attachView(DashboardTooltipView view) {
        this.view = view;
    }

    public void detachView() {
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    public void onLayoutReady() {
        if (view != null) {
            view.showProfileTooltip();
        }
    }

    public void onPrimaryButtonClicked() {
        onboardingState.setOnboarded(true);
        handler.postDelayed(() -> {
            if (view != null) {
                view.onProfileTooltipDelayDone();
            }
        }, DELAY_MS);
    }

    public void onBackgroundClicked() {
        if (view == null) {
            return;
        }
        if (!orderShown) {
            orderShown = true;
            view.showOrderTooltip();
        } else {
            onboardingState.setOnboarded(true);
            handler.postDelayed(() -> {
                if (view != null) {
                    view.onOrderTooltipDelayDone();
                }
            }, DELAY_MS);
        }
    }
}
