package maintenance;

/**
 * The maintenance screen as its presenter drives it.
 */
public interface MaintenanceModeView {
    void showProgress();

    void hideProgress();

    /** Maintenance is over. */
    void showDisabledDialog();

    /** Maintenance still goes on. */
    void showEnabledDialog();

    void startRetryCountdown();
}
