package signin;

import base.BaseActivity;

/**
 * The email sign-in screen and its forgot-password dialog, as the presenter drives them. Status
 * values are those of ValidationInputWidget: 0 valid, 1 invalid, 2 unverified. The done button
 * takes the keyboard style while the keyboard is up.
 */
public interface SignInView extends BaseActivity.BaseActivityListener {
    @Override
    default void onKeyboardShown(int keyboardHeight) {
        setDoneButtonKeyboardStyle(keyboardHeight);
    }

    @Override
    default void onKeyboardHidden() {
        setDoneButtonPillStyle();
    }

    void enableDoneButton();

    void disableDoneButton();

    void setDoneButtonPillStyle();

    void setDoneButtonKeyboardStyle(int keyboardHeight);

    void showEmailError();

    void showPasswordError();

    void showForgotPasswordError();

    void clearEmailInput();

    void clearPasswordInput();

    void clearForgotPasswordInput();

    void setEmailStatus(int status);

    void setPasswordStatus(int status);

    void setForgotPasswordStatus(int status);

    void showForgotPasswordDialog();

    void hideForgotPasswordDialog();

    void showResetEmailSent();

    void showInvalidForgotEmailError();

    void showInvalidCredentialsError();

    void showDeactivatedError();

    void onSignInCancelled();

    void onSignInSuccess();

    void finishWithResult();

    void showError(String message);
}
