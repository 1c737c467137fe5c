package profile;

import android.os.Bundle;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The complete-profile screen as its presenter drives it. Status values are those of
 * ValidationInputWidget: 0 valid, 1 invalid, 2 unverified.
 */
public interface CompleteProfileView {
    void showEmailAlreadyExistsError();

    /** The profile is saved; resultAction names the step the user goes on to. */
    void onProfileSaved(boolean needToSendResult, String resultAction, Profile profile);

    boolean areNotificationsEnabled();

    void setFirstNameStatus(int status);

    void setLastNameStatus(int status);

    void setZipStatus(int status);

    void setEmailStatus(int status);

    void setEmailVisible(boolean visible);

    void setDoneEnabled(boolean enabled);

    void showEmailError(boolean visible);

    /** Fills firstName, lastName and email from the bundle. */
    void restoreFields(Bundle in);

    void setLastNameError(boolean showError);

    void setZipError(boolean showError);

    void setFirstNameError(boolean showError);

    void showError(String message);

    void finish();
}
