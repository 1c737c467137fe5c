package fe;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The sign-up form as its presenter drives it. Indicator values are those of
 * ValidationInputWidget: 0 valid, 1 invalid, 2 unverified.
 */
public interface RegisterAccountView {
    void showFirstNameError();

    void hideFirstNameError();

    void showLastNameError();

    void hideLastNameError();

    void showEmailError();

    void showEmailLoading();

    void showUserExistsError();

    void showZipError();

    void hideZipError();

    void showPasswordError();

    void setPasswordErrorColor(int errorColor);

    void hidePasswordError();

    void showInvalidEmailError();

    void enableJoinButton();

    void disableJoinButton();

    void goToDashboard(Profile profile);

    void finishWithResult();

    void setFirstNameIndicator(int indicatorType);

    void setLastNameIndicator(int indicatorType);

    void setEmailIndicator(int indicatorType);

    void setZipIndicator(int indicatorType);

    void setPasswordIndicator(int indicatorType);

    void showError(String message);

    /** The account is made but not confirmed yet: the user confirms the email, then signs in. */
    void showConfirmEmail();
}
