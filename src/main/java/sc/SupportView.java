/*
 * Calls the support presenter makes on its screen: version, profile, email and store details, the
 * report-issue button's visibility, and the help pages it opens.
 */
package sc;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;

/**
 * The support screen as its presenter drives it.
 */
public interface SupportView {
    void setEmail(String email);

    void setStore(Store store);

    void setProfile(Profile profile);

    void setVersionText(String versionText);

    void clearProfile();

    void showReportIssue();

    void hideReportIssue();

    void openFaq();

    void openHelp();

    void openTermsOfUse();

    void openPrivacyPolicy();

    void openDoNotSellInfo();
}
