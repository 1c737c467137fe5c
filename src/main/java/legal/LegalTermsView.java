package legal;

/**
 * The legal terms screen as its presenter drives it.
 */
public interface LegalTermsView {
    void showContent();

    void showLoading();

    void finishDelayed();

    void finishAll();

    void openAppHome();

    void openAppLanding();

    void showError(String message);
}
