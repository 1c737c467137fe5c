package uc;

import com.privaria.bff.mobile.client.model.Profile;

/**
 * The welcome screen as its presenter drives it.
 */
public interface WelcomeView {
    void setSigningIn(boolean isSigningIn);

    void openCompleteProfile(Profile profile);

    /** Closes the screen; profileStatusChanged tells the caller to reload the user. */
    void finishWithResult(boolean profileStatusChanged);

    /** The user backed out of completing the profile. */
    void onCancel();

    void showError(String message);

    /** The account is not confirmed yet: the user confirms the email, then signs in. */
    void showConfirmEmail();
}
