/*
 * Holds the sign-up form's typed values and request state and decides what the RegisterAccountView
 * shows. Each ...Changed call stores the text, marks the field valid or unverified and
 * re-evaluates Join; each ...FocusChanged call marks an invalid field as invalid once it is left.
 * join checks the submitted values again, sends the enrollment, signs in with the returned token,
 * then fetches the profile. That answer decides between the confirm-email message, the dashboard
 * and returning a result.
 */
package fe;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.EmailEnrollment;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import javax.inject.Inject;

import common.bff.client.core.base.errors.UnconfirmedAccountException;
import pa.SessionManager;

/**
 * Sign-up: each field is checked as it is typed and shows its error once it loses the focus; Join
 * is enabled while every field is valid and the terms are accepted. A joined user is signed in
 * once the account is confirmed; until then the user is told to confirm the email.
 */
public class RegisterAccountPresenter {
    private final BffService bffService;
    private final SessionManager sessionManager;
    private RegisterAccountView view;
    /**
     * When true, a finished sign-up ends the screen with a result instead of opening the
     * dashboard.
     */
    private boolean needToSendResult;
    /**
     * The fields start empty so allValid can run before anything is typed, which leaves Join
     * disabled.
     */
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String zip = "";
    private String password = "";
    private boolean tosAccepted;
    /**
     * True while the enrollment or the profile fetch runs; it keeps Join disabled and is cleared
     * on every outcome.
     */
    private boolean joining;

    @Inject
    public RegisterAccountPresenter(BffService bffService, SessionManager sessionManager) {
        this.bffService = bffService;
        this.sessionManager = sessionManager;
    }

    public void attachView(RegisterAccountView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void setNeedToSendResult(boolean needToSendResult) {
        this.needToSendResult = needToSendResult;
    }

    public void firstNameChanged(String text) {
        firstName = text;
        // The change handlers call the view directly, so they need an attached view; 0 marks valid
        // and 2 unverified, while 1 (invalid) is set only when focus leaves.
        view.setFirstNameIndicator(ProfileUtils.isValidName(text) ? 0 : 2);
        if (ProfileUtils.isValidName(text)) {
            view.hideFirstNameError();
        }
        updateJoinButton();
    }

    public void firstNameFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidName(text)) {
            view.setFirstNameIndicator(1);
            view.showFirstNameError();
        }
    }

    public void lastNameChanged(String text) {
        lastName = text;
        view.setLastNameIndicator(ProfileUtils.isValidName(text) ? 0 : 2);
        if (ProfileUtils.isValidName(text)) {
            view.hideLastNameError();
        }
        updateJoinButton();
    }

    public void lastNameFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidName(text)) {
            view.setLastNameIndicator(1);
            view.showLastNameError();
        }
    }

    public void emailChanged(String text) {
        email = text;
        view.setEmailIndicator(ProfileUtils.isValidEmail(text) ? 0 : 2);
        if (ProfileUtils.isValidEmail(text)) {
            // A valid email puts the field into its loading state rather than hiding an error as
            // the other fields do.
            view.showEmailLoading();
        }
        updateJoinButton();
    }

    public void emailFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidEmail(text)) {
            view.setEmailIndicator(1);
            view.showEmailError();
        }
    }

    public void zipChanged(String text) {
        zip = text;
        view.setZipIndicator(ProfileUtils.isValidZip(text) ? 0 : 2);
        if (ProfileUtils.isValidZip(text)) {
            view.hideZipError();
        }
        updateJoinButton();
    }

    public void zipFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidZip(text)) {
            view.setZipIndicator(1);
            view.showZipError();
        }
    }

    /** While typed, the password rule shows as a grey hint; it turns red when the field is left. */
    public void passwordChanged(String text) {
        password = text;
        // An invalid password shows the rule in gray while typing; passwordFocusChanged recolors
        // the same message red.
        if (ProfileUtils.isValidPassword(text)) {
            view.setPasswordIndicator(0);
            view.hidePasswordError();
        } else {
            view.setPasswordIndicator(2);
            view.setPasswordErrorColor(R.color.gray_mid);
            view.showPasswordError();
        }
        updateJoinButton();
    }

    public void passwordFocusChanged(boolean hasFocus, String text) {
        if (!hasFocus && !ProfileUtils.isValidPassword(text)) {
            view.setPasswordIndicator(1);
            view.setPasswordErrorColor(R.color.red_sonic);
            view.showPasswordError();
        }
    }

    public void tosChecked(boolean checked) {
        tosAccepted = checked;
        updateJoinButton();
    }

    public void join(String first, String last, String emailAddress, String zipCode, String pass) {
        firstName = first;
        lastName = last;
        email = emailAddress;
        zip = zipCode;
        password = pass;
        // Invalid values never reach the service; the button is only brought back in line with
        // them.
        if (!allValid()) {
            updateJoinButton();
            return;
        }
        // Join is disabled before the request, so a second tap cannot send another enrollment.
        joining = true;
        updateJoinButton();
        // Every value except the password is trimmed before sending, although validation ran on
        // the untrimmed text.
        EmailEnrollment enrollment = new EmailEnrollment.Builder()
                .setGivenName(first.trim())
                .setFamilyName(last.trim())
                .setEmailAddress(emailAddress.trim())
                .setPostalCode(zipCode.trim())
                .setPassword(pass)
                .build();
        bffService.enroll2(enrollment, new MainThreadCallback<AuthToken>() {
            @Override
            protected void onAnswer(AuthToken token) {
                // The token signs the user in before the profile is fetched.
                sessionManager.signIn(token);
                loadProfileAndGoHome();
            }

            @Override
            protected void onFailure(Throwable error) {
                // Cleared before the view check, so a view attached later sees Join enabled again
                // for valid input.
                joining = false;
                if (view == null) {
                    return;
                }
                updateJoinButton();
                // "emailAlreadyExists" and "invalidEmail" get their own messages; any other error
                // shows the general one with no message text.
                String code = errorCode(error);
                if ("emailAlreadyExists".equals(code)) {
                    view.showUserExistsError();
                } else if ("invalidEmail".equals(code)) {
                    view.showInvalidEmailError();
                } else {
                    view.showError(null);
                }
            }
        });
    }

    private void loadProfileAndGoHome() {
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile profile) {
                goOn(profile);
            }

            @Override
            protected void onFailure(Throwable error) {
                if (error instanceof UnconfirmedAccountException) {
                    // No session until the account is confirmed.
                    joining = false;
                    // Undoes the sign-in made with the enrollment token.
                    sessionManager.signOut();
                    if (view != null) {
                        updateJoinButton();
                        view.showConfirmEmail();
                    }
                    return;
                }
                // The account exists and the user is signed in; home loads the profile itself.
                goOn(null);
            }
        });
    }

    private void goOn(Profile profile) {
        joining = false;
        if (view == null) {
            return;
        }
        // The result flow and the dashboard are alternatives; the profile is passed only to the
        // dashboard.
        if (needToSendResult) {
            view.finishWithResult();
        } else {
            view.goToDashboard(profile);
        }
    }

    private boolean allValid() {
        // Also requires the terms to be accepted; checks the stored values, which join overwrites
        // with the submitted ones.
        return ProfileUtils.isValidName(firstName) && ProfileUtils.isValidName(lastName)
                && ProfileUtils.isValidEmail(email) && ProfileUtils.isValidZip(zip)
                && ProfileUtils.isValidPassword(password) && tosAccepted;
    }

    private void updateJoinButton() {
        if (view == null) {
            return;
        }
        // Join stays disabled while a request runs, even if every value is valid.
        if (!joining && allValid()) {
            view.enableJoinButton();
        } else {
            view.disableJoinButton();
        }
    }
}
