package entercode;

public interface EnterCodeView {
    void setTitle(int resId);

    void setFindCodeText(int resId);

    void showCode(String code);

    void enableNextButton();

    void disableNextButton();

    void navigateToFindCode(String checkInType);

    void navigateToOrder();

    void showBusy();

    void showStoreOffline();

    void showEnterCodeFailed();

    void showVisitClosedError();

    void showLocationChanged();

    void showLocationChangedDialog();
}
