package profile;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The edit-profile screen as its presenter drives it. Status values are those of
 * ValidationInputWidget: 0 valid, 1 invalid, 2 unverified.
 */
public interface EditProfileView {
    /** editViaFacebook: an account signed in with Facebook keeps Facebook's email. */
    void showProfile(Profile profile, boolean editViaFacebook);

    void setFirstNameStatus(int value);

    void setEmailStatus(int value);

    void setLastNameStatus(int value);

    void returnToProfile();

    void setPhoneStatus(int value);

    void setZipStatus(int value);

    void enableUpdateButton();

    void disableUpdateButton();

    void clearFirstNameError();

    void clearLastNameError();

    void clearPhoneError();

    void clearEmailError();

    void clearZipError();

    void showEmailError();

    void showFirstNameError();

    void showLastNameError();

    void showPhoneError();

    void showZipError();

    void onBirthdayValidated(boolean status);

    void setBirthdayStatus(int status);

    void showEmailInvalid();

    void showEmailExists();

    void showError(String message);
}
