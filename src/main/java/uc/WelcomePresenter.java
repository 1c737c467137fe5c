package uc;

import android.app.Activity;
import android.content.Intent;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.service.BffService;
import analytics.Analytics;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

import auth.AuthManager;
import common.bff.client.core.base.errors.UnconfirmedAccountException;
import pa.SessionManager;

/**
 * After a sign-in, loads the user's profile: an incomplete one goes to the complete-profile
 * screen first, a complete one closes the welcome screen.
 */
public class WelcomePresenter {
    /** The request code CompleteProfileActivity.start uses. */
    static final int REQUEST_COMPLETE_PROFILE = 3;

    private final BffService bffService;
    private final SessionManager sessionManager;
    private final Analytics analytics;
    private WelcomeView view;
    private boolean needToSendResult;

    @Inject
    public WelcomePresenter(BffService bffService, SessionManager sessionManager, Analytics analytics) {
        this.bffService = bffService;
        this.sessionManager = sessionManager;
        this.analytics = analytics;
    }

    public void attachView(WelcomeView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setNeedToSendResult(boolean needToSendResult) {
        this.needToSendResult = needToSendResult;
    }

    public void onAuthSuccess(AuthManager.AuthType authType) {
        analytics.trackEvent("account", "welcome", "signIn", authType.name());
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile profile) {
                if (view == null) {
                    return;
                }
                if (profile.getIsProfileCompleted()) {
                    view.setSigningIn(false);
                    view.finishWithResult(needToSendResult);
                } else {
                    view.openCompleteProfile(profile);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // Without the profile the user can't go on: the session is dropped again. An
                // account not confirmed yet is told to confirm its email first.
                sessionManager.signOut();
                if (view != null) {
                    view.setSigningIn(false);
                    if (error instanceof UnconfirmedAccountException) {
                        view.showConfirmEmail();
                    } else {
                        view.showError(null);
                    }
                }
            }
        });
    }

    /** The complete-profile screen came back: saved closes this screen too, backed out stays. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_COMPLETE_PROFILE || view == null) {
            return;
        }
        view.setSigningIn(false);
        if (resultCode == REQUEST_COMPLETE_PROFILE || resultCode == Activity.RESULT_OK) {
            view.finishWithResult(needToSendResult);
        } else {
            view.onCancel();
        }
    }
}
