package entercode;

public interface OrderAheadEnterCodeView {
    void showCode(String code);

    void enableNextButton();

    void disableNextButton();

    void openFindCode();

    void onCodeAccepted();

    void showBusy();

    void showStoreOffline();

    void showEnterCodeFailed();

    void showLocationChanged();

    void showLocationChangedAgain();

    void showInsidePickupError();

    void trackCheckinSuccess();

    void trackRewardRedeemed();

    /** Closes the screen (the activity's own finish). */
    void finish();
}
