/*
 * Drives the sign-in screen's fields, its done button and the forgot-password dialog. Field
 * changes trim and validate the email or check the password is not empty, set each field's status
 * (0 when valid, 1 when not) and refresh the done button from the signingIn flag. onSignInClicked
 * validates again and calls login2; success hands the token to SessionManager, and failure is
 * sorted into fraud lock-out, rejected credentials or a general error. The reset-password request
 * follows the same validate, call and sort steps. Callbacks check the view, since detachView may
 * clear it while a request is under way.
 */
package signin;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.LoginCredentials;
import com.privaria.bff.mobile.client.model.ResetPasswordCredentials;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import java.io.IOException;

import javax.inject.Inject;

import common.bff.client.core.base.errors.ServerErrorException;
import pa.SessionManager;

/**
 * Email and password sign-in against the backend, and the forgot-password request. Done is
 * enabled except while a sign-in is under way; the email must be a valid address and the password
 * not empty.
 */
public class SignInPresenter {
    private final BffService bffService;
    private final SessionManager sessionManager;
    private SignInView view;
    /**
     * Kept trimmed, and empty rather than null, so validation and the credentials never see null.
     */
    private String email = "";
    private String password = "";
    /**
     * True from the login request until its answer; updateDoneButton reads it to keep Done
     * disabled meanwhile.
     */
    private boolean signingIn;

    @Inject
    public SignInPresenter(BffService bffService, SessionManager sessionManager) {
        this.bffService = bffService;
        this.sessionManager = sessionManager;
    }

    public void attachView(SignInView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** The screen answers RESULT_OK on success either way, so a caller that waits gets it. */
    public void setSendResult(boolean sendResult) {
    }

    public void onEmailChanged(String input) {
        email = input == null ? "" : input.trim();
        onEmailValidated(ProfileUtils.isValidEmail(email), email);
    }

    public void onEmailValidated(boolean isValid, String input) {
        view.setEmailStatus(isValid ? 0 : 1);
        if (!isValid) {
            view.showEmailError();
        }
        updateDoneButton();
    }

    public void onPasswordChanged(String input) {
        // The password is not trimmed: a single space is a non-empty password.
        password = input == null ? "" : input;
        onPasswordValidated(!password.isEmpty(), password);
    }

    public void onPasswordValidated(boolean isValid, String input) {
        view.setPasswordStatus(isValid ? 0 : 1);
        updateDoneButton();
    }

    public void onSignInClicked(String emailText, String passwordText) {
        // The fields are taken again from the given texts rather than from the values kept while
        // typing.
        email = emailText == null ? "" : emailText.trim();
        password = passwordText == null ? "" : passwordText;
        if (!ProfileUtils.isValidEmail(email)) {
            view.setEmailStatus(1);
            view.showEmailError();
            return;
        }
        if (password.isEmpty()) {
            view.setPasswordStatus(1);
            view.showPasswordError();
            return;
        }
        // Set before the request, so field changes during the sign-in leave Done disabled.
        signingIn = true;
        view.disableDoneButton();
        bffService.login2(new LoginCredentials(email, password), new MainThreadCallback<AuthToken>() {
            @Override
            protected void onAnswer(AuthToken token) {
                signingIn = false;
                // The session is signed in even when the view is gone, so a sign-in that finishes
                // after leaving the screen still counts.
                sessionManager.signIn(token);
                if (view != null) {
                    view.onSignInSuccess();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                signingIn = false;
                if (view == null) {
                    return;
                }
                updateDoneButton();
                // The fraud lock-out code is checked first, whatever the error's type or status.
                if ("userLockedOutByFraud".equals(errorCode(error))) {
                    view.showDeactivatedError();
                } else if (error instanceof ServerErrorException && status(error) < 500) {
                    view.clearPasswordInput();
                    password = "";
                    view.setPasswordStatus(2);
                    view.showInvalidCredentialsError();
                } else {
                    // Only network errors (IOException) pass their message on; any other error
                    // passes null.
                    view.showError(error instanceof IOException ? error.getMessage() : null);
                }
            }
        });
    }

    public void onForgotPasswordClicked() {
        view.showForgotPasswordDialog();
    }

    /** The rule the forgot-password field judges its text by as the user types. */
    public boolean isEmailOk(String input) {
        return ProfileUtils.isValidEmail(input);
    }

    public void onForgotEmailChanged(String input) {
        onForgotEmailValidated(ProfileUtils.isValidEmail(input), input);
    }

    public void onForgotEmailValidated(boolean isValid, String input) {
        view.setForgotPasswordStatus(isValid ? 0 : 1);
        if (!isValid) {
            view.showForgotPasswordError();
        }
    }

    /** Asks the backend to mail a reset link; an address it doesn't know is reported as invalid. */
    public void onResetPasswordRequested(String input) {
        // Unlike sign-in, the address is validated untrimmed and trimmed only when sent.
        if (!ProfileUtils.isValidEmail(input)) {
            view.setForgotPasswordStatus(1);
            view.showInvalidForgotEmailError();
            return;
        }
        ResetPasswordCredentials credentials = new ResetPasswordCredentials.Builder().setEmail(input.trim()).build();
        bffService.resetPassword2(credentials, new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                if (view != null) {
                    view.hideForgotPasswordDialog();
                    view.clearForgotPasswordInput();
                    view.showResetEmailSent();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view == null) {
                    return;
                }
                // A server error below 500 is shown as an invalid address in the dialog, which
                // stays open.
                if (error instanceof ServerErrorException && status(error) < 500) {
                    view.setForgotPasswordStatus(1);
                    view.showInvalidForgotEmailError();
                } else {
                    view.showError(error instanceof IOException ? error.getMessage() : null);
                }
            }
        });
    }

    private void updateDoneButton() {
        if (view == null) {
            return;
        }
        // Done follows only signingIn; field validity sets the field status but does not disable
        // Done.
        if (!signingIn) {
            view.enableDoneButton();
        } else {
            view.disableDoneButton();
        }
    }
}
