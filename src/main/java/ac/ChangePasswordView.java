package ac;

/**
 * The change-password screen as its presenter drives it. Indicator values are those of
 * ValidationInputWidget: 0 valid, 1 invalid, 2 unverified.
 */
public interface ChangePasswordView {
    void showChangeSuccess();

    void showReuseError();

    void showBadPasswordError();

    void enableSaveButton();

    void disableSaveButton();

    void setOldPasswordIndicator(int indicatorType);

    void showOldPasswordError();

    void hideOldPasswordError();

    /** Shows the new password's rule (its error line) while it is not met yet. */
    void showNewPasswordLoading();

    void setNewPasswordIndicator(int indicatorType);

    void hideNewPasswordError();

    void showError(String message);
}
