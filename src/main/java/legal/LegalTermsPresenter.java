package legal;

import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

import pa.SessionManager;

/**
 * The user must accept the updated terms to keep using the account: accepting is sent to the
 * backend and closes the screen; backing out signs the user out and opens the app's landing.
 */
public class LegalTermsPresenter {
    private final BffService bffService;
    private final SessionManager sessionManager;
    private LegalTermsView view;

    @Inject
    public LegalTermsPresenter(BffService bffService, SessionManager sessionManager) {
        this.bffService = bffService;
        this.sessionManager = sessionManager;
    }

    public void attachView(LegalTermsView view) {
        this.view = view;
        view.showContent();
    }

    public void detachView() {
        view = null;
    }

    public void acceptTerms() {
        view.showLoading();
        bffService.acceptTermsAndConditions2(new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                if (view != null) {
                    view.finishDelayed();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showContent();
                    view.showError(null);
                }
            }
        });
    }

    public void onBackPressed() {
        sessionManager.signOut();
        view.finishAll();
        view.openAppLanding();
    }
}
