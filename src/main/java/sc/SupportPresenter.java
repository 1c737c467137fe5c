/*
 * Fills the support screen and reacts to its taps. loadSupportInfo sets the version text, hides
 * the report-issue button, asks the backend for the current store and, only for a signed-in user,
 * for the profile. Both answers arrive through MainThreadCallback and are dropped once detach has
 * cleared the view. Each help link tap is tracked as a support click with its own label before the
 * view opens the page. A long press on the version shows the report-issue button that
 * loadSupportInfo hid.
 */
package sc;

import android.content.Context;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import analytics.Analytics;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

import pa.SessionManager;
import version.VersionInfo;
import xe.StoreSession;

/**
 * The support screen: the app's version, the signed-in user's profile and the current store for
 * issue reports, and the help links. A long press on the version reveals the report-issue button.
 */
public class SupportPresenter {
    private final Context context;
    private final BffService bffService;
    private final SessionManager sessionManager;
    private final VersionInfo versionInfo;
    private final Analytics analytics;
    private final StoreSession storeSession;
    /**
     * Set by attach and cleared by detach; the network callbacks check it, the tap handlers call
     * it unchecked.
     */
    private SupportView view;

    @Inject
    public SupportPresenter(Context context, BffService bffService, SessionManager sessionManager,
                            VersionInfo versionInfo, Analytics analytics, StoreSession storeSession) {
        this.context = context;
        this.bffService = bffService;
        this.sessionManager = sessionManager;
        this.versionInfo = versionInfo;
        this.analytics = analytics;
        this.storeSession = storeSession;
    }

    public void attach(SupportView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadSupportInfo() {
        // The support_version string gets the version name and the version code as its two
        // arguments.
        view.setVersionText(context.getString(R.string.support_version, versionInfo.getVersionName(), versionInfo.getVersionCode()));
        view.hideReportIssue();
        loadStore();
        // Signed out: no profile request, and the profile area is cleared; the store request has
        // already gone out.
        if (!sessionManager.isSignedIn()) {
            view.clearProfile();
            return;
        }
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile profile) {
                if (view != null) {
                    view.setProfile(profile);
                    view.setEmail(profile.getEmailAddress());
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                // A failed profile fetch empties the profile area rather than leaving an older
                // profile shown.
                if (view != null) {
                    view.clearProfile();
                }
            }
        });
    }

    private void loadStore() {
        String storeId = storeSession.getCurrentStoreId();
        // Without a current store no request is made and the store area is left as it is.
        if (storeId == null) {
            return;
        }
        bffService.getStore2(storeId, new MainThreadCallback<Store>() {
            @Override
            protected void onAnswer(Store store) {
                if (view != null) {
                    view.setStore(store);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });
    }

    public void faqClicked() {
        // The five link taps share their first three values and differ only in the last label.
        analytics.trackEvent("support", "support", "click", "faq");
        view.openFaq();
    }

    public void helpClicked() {
        analytics.trackEvent("support", "support", "click", "help");
        view.openHelp();
    }

    public void termsClicked() {
        analytics.trackEvent("support", "support", "click", "terms");
        view.openTermsOfUse();
    }

    public void privacyClicked() {
        analytics.trackEvent("support", "support", "click", "privacy");
        view.openPrivacyPolicy();
    }

    public void doNotSellClicked() {
        analytics.trackEvent("support", "support", "click", "doNotSell");
        view.openDoNotSellInfo();
    }

    public void versionLongClicked() {
        // Reveals the button that loadSupportInfo hid; it stays visible until the next load.
        view.showReportIssue();
    }
}
