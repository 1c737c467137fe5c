package nc;

import com.privaria.bff.mobile.client.model.OrderRestoration;
import com.privaria.bff.mobile.client.model.VersionCheckResult;
import com.privaria.bff.mobile.client.service.BffService;

import javax.inject.Inject;

import b9.OrderTracker;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import pa.SessionManager;
import version.VersionInfo;

/**
 * Starts the app: checks the installed version against the backend and restores the user's
 * current order, then leaves for the home screen. A held session the backend refuses, or an order
 * in progress, goes there at once; otherwise the splash fades out. Leaving waits while the splash
 * is paused.
 */
public class SplashPresenter {
    private final BffService service;
    private final VersionInfo versionInfo;
    private final VersionStatus versionStatus;
    private final OrderTracker orderTracker;
    private final SessionManager sessionManager;
    private SplashView view;
    private boolean versionChecked;
    private boolean orderRestored;
    private boolean sessionInvalid;
    private boolean paused;
    private boolean left;

    @Inject
    public SplashPresenter(BffService service, VersionInfo versionInfo, VersionStatus versionStatus,
                           OrderTracker orderTracker, SessionManager sessionManager) {
        this.service = service;
        this.versionInfo = versionInfo;
        this.versionStatus = versionStatus;
        this.orderTracker = orderTracker;
        this.sessionManager = sessionManager;
    }

    public void attach(SplashView view) {
        this.view = view;
    }

    public void start() {
        // Read before the calls: a refused token is dropped from the session before the answer arrives.
        boolean sessionHeld = sessionManager.isSignedIn();
        service.checkVersion2(versionInfo.getVersionName(), new MainThreadCallback<VersionCheckResult>() {
            @Override
            protected void onAnswer(VersionCheckResult result) {
                versionStatus.setResult(result);
                versionChecked = true;
                leaveWhenDone();
            }

            @Override
            protected void onFailure(Throwable error) {
                versionChecked = true;
                leaveWhenDone();
            }
        });
        service.restoreCurrentState2(new MainThreadCallback<OrderRestoration>() {
            @Override
            protected void onAnswer(OrderRestoration restoration) {
                orderTracker.setCurrent(restoration);
                orderRestored = true;
                leaveWhenDone();
            }

            @Override
            protected void onFailure(Throwable error) {
                sessionInvalid = signedOut(error) && sessionHeld;
                orderRestored = true;
                leaveWhenDone();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        leaveWhenDone();
    }

    public void destroy() {
        view = null;
    }

    private void leaveWhenDone() {
        if (!versionChecked || !orderRestored || paused || left || view == null) {
            return;
        }
        left = true;
        if (sessionInvalid) {
            view.navigateToDashboard(true);
        } else if (OrderTracker.isActive(orderTracker.getCurrent())) {
            view.navigateToDashboard(false);
        } else {
            view.onSplashFinished();
        }
    }
}
