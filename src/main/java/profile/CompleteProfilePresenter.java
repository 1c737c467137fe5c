/*
 * Keeps its own copy of each field's text and validates it with ProfileUtils as it changes,
 * showing an unverified status while typing and the error only once a field is left or done. The
 * done button is enabled only while all four fields are valid, the terms are accepted and no save
 * is running. onSubmit checks everything again, saves through completeMe2 with the device's
 * Android id, and on success picks the next step from whether notifications are on. The view must
 * be attached before loadInitialState or any field callback, because those call it without a null
 * check.
 */
package profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.privaria.bff.mobile.client.model.CompleteProfile;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import javax.inject.Inject;

import pa.SessionManager;

/**
 * Completes the profile of a user who signed in without one: names, ZIP code, the email when the
 * sign-in gave none, and the accepted terms. Errors show once a field is left or done.
 */
public class CompleteProfilePresenter {
    /** The step after saving when notifications are on, and when they are off. */
    static final String ACTION_DONE = "profileCompleted";
    static final String ACTION_ENABLE_NOTIFICATIONS = "enableNotifications";

    private final Context context;
    private final BffService bffService;
    private final SessionManager sessionManager;
    private CompleteProfileView view;
    /**
     * Passed unchanged to onProfileSaved.
     */
    private boolean needToSendResult;
    /**
     * Replaced from the prefilled profile when one is given; onSubmit writes the trimmed fields
     * into it and sends it.
     */
    private Profile profile = new Profile();
    /**
     * The field texts are never null, because every setter maps null to an empty string.
     */
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String zip = "";
    private boolean legalAccepted;
    /**
     * True while completeMe2 is in flight. It blocks a second submit and keeps done disabled.
     */
    private boolean saving;

    @Inject
    public CompleteProfilePresenter(Context context, BffService bffService, SessionManager sessionManager) {
        this.context = context;
        this.bffService = bffService;
        this.sessionManager = sessionManager;
    }

    public void attach(CompleteProfileView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void loadInitialState(boolean needToSendResult, Profile prefilled) {
        this.needToSendResult = needToSendResult;
        if (prefilled != null) {
            profile = new Profile(prefilled);
        }
        Bundle fields = new Bundle();
        fields.putString("firstName", profile.getGivenName());
        fields.putString("lastName", profile.getFamilyName());
        fields.putString("email", profile.getEmailAddress());
        view.restoreFields(fields);
        // Only a sign-in that gave no usable email asks for one.
        view.setEmailVisible(!ProfileUtils.isValidEmail(profile.getEmailAddress()));
        // The names and email reach the screen through the bundle. The ZIP instead goes through
        // onZipChanged, so its field copy and status are set here.
        if (profile.getPostalCode() != null) {
            onZipChanged(profile.getPostalCode());
        }
        updateDone();
    }

    public void onFirstNameChanged(String text) {
        firstName = text == null ? "" : text;
        // While typing, an invalid name is marked 2 (unverified) rather than 1, so no error
        // appears before the field is left. A valid name clears any error shown earlier.
        view.setFirstNameStatus(ProfileUtils.isValidName(firstName) ? 0 : 2);
        if (ProfileUtils.isValidName(firstName)) {
            view.setFirstNameError(false);
        }
        updateDone();
    }

    public void onFirstNameDone() {
        checkFirstName();
    }

    /**
     * Only losing focus runs the check. The text argument is unused; the copy kept by
     * onFirstNameChanged is checked.
     */
    public void onFirstNameFocusChanged(boolean focused, String text) {
        if (!focused) {
            checkFirstName();
        }
    }

    public void onLastNameChanged(String text) {
        lastName = text == null ? "" : text;
        view.setLastNameStatus(ProfileUtils.isValidName(lastName) ? 0 : 2);
        if (ProfileUtils.isValidName(lastName)) {
            view.setLastNameError(false);
        }
        updateDone();
    }

    public void onLastNameDone() {
        checkLastName();
    }

    public void onLastNameFocusChanged(boolean focused, String text) {
        if (!focused) {
            checkLastName();
        }
    }

    public void onEmailChanged(String text) {
        email = text == null ? "" : text;
        view.setEmailStatus(ProfileUtils.isValidEmail(email) ? 0 : 2);
        if (ProfileUtils.isValidEmail(email)) {
            view.showEmailError(false);
        }
        updateDone();
    }

    public void onEmailDone() {
        checkEmail();
    }

    public void onEmailFocusChanged(boolean focused, String text) {
        if (!focused) {
            checkEmail();
        }
    }

    public void onZipChanged(String text) {
        zip = text == null ? "" : text;
        view.setZipStatus(ProfileUtils.isValidZip(zip) ? 0 : 2);
        if (ProfileUtils.isValidZip(zip)) {
            view.setZipError(false);
        }
        updateDone();
    }

    public void onZipDone() {
        checkZip();
    }

    public void onZipFocusChanged(boolean focused, String text) {
        if (!focused) {
            checkZip();
        }
    }

    public void onLegalToggled(boolean accepted) {
        legalAccepted = accepted;
        updateDone();
    }

    @SuppressLint("HardwareIds")
    public void onSubmit(String first, String last, String emailText, String zipText) {
        firstName = first == null ? "" : first;
        lastName = last == null ? "" : last;
        email = emailText == null ? "" : emailText;
        zip = zipText == null ? "" : zipText;
        // The non-short-circuit & runs all four checks, so every invalid field shows its error at
        // once instead of stopping at the first.
        boolean valid = checkFirstName() & checkLastName() & checkEmail() & checkZip();
        // Invalid fields, unaccepted terms or a save already running end here without a request.
        if (!valid || !legalAccepted || saving) {
            return;
        }
        profile.setGivenName(firstName.trim());
        profile.setFamilyName(lastName.trim());
        profile.setEmailAddress(email.trim());
        profile.setPostalCode(zip.trim());
        // Set before the request so that updateDone disables done and a repeated tap returns
        // above.
        saving = true;
        updateDone();
        // The device's Android id is sent with the profile; SuppressLint silences the lint warning
        // about reading it.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        bffService.completeMe2(false, new CompleteProfile(profile, deviceId), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                // Cleared even when the view is gone, so a later submit is not blocked.
                saving = false;
                if (view != null) {
                    // Example: notifications already on give ACTION_DONE; notifications off give
                    // ACTION_ENABLE_NOTIFICATIONS, so that enabling them is the next step.
                    String action = view.areNotificationsEnabled() ? ACTION_DONE : ACTION_ENABLE_NOTIFICATIONS;
                    view.onProfileSaved(needToSendResult, action, profile);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                saving = false;
                if (view == null) {
                    return;
                }
                // Re-enables done now that saving is false.
                updateDone();
                // A taken email marks the email field 1 (invalid) with its own message; any other
                // failure shows a generic error.
                if ("emailAlreadyExists".equals(errorCode(error))) {
                    view.setEmailStatus(1);
                    view.showEmailAlreadyExistsError();
                } else {
                    view.showError(null);
                }
            }
        });
    }

    /** Leaving without a complete profile signs the user out, here once the backend has answered. */
    public void onLogout() {
        // finish runs in the logout callback, and only if the view is still attached.
        sessionManager.logOut(bffService, () -> {
            if (view != null) {
                view.finish();
            }
        });
    }

    /**
     * Unlike the typing path, a failed check marks the field 1 (invalid) and shows its error. Each
     * check returns its result for onSubmit.
     */
    private boolean checkFirstName() {
        boolean valid = ProfileUtils.isValidName(firstName);
        view.setFirstNameStatus(valid ? 0 : 1);
        view.setFirstNameError(!valid);
        return valid;
    }

    private boolean checkLastName() {
        boolean valid = ProfileUtils.isValidName(lastName);
        view.setLastNameStatus(valid ? 0 : 1);
        view.setLastNameError(!valid);
        return valid;
    }

    private boolean checkEmail() {
        boolean valid = ProfileUtils.isValidEmail(email);
        view.setEmailStatus(valid ? 0 : 1);
        view.showEmailError(!valid);
        return valid;
    }

    private boolean checkZip() {
        boolean valid = ProfileUtils.isValidZip(zip);
        view.setZipStatus(valid ? 0 : 1);
        view.setZipError(!valid);
        return valid;
    }

    /**
     * Null-safe, unlike the field callbacks, because it also runs from request callbacks that may
     * outlive the view.
     */
    private void updateDone() {
        if (view != null) {
            view.setDoneEnabled(!saving && legalAccepted && ProfileUtils.isValidName(firstName)
                    && ProfileUtils.isValidName(lastName) && ProfileUtils.isValidEmail(email)
                    && ProfileUtils.isValidZip(zip));
        }
    }
}
