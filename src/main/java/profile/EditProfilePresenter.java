/*
 * Keeps its own copy of each field's text, fed by the on*TextChanged calls, while the view reports
 * each field's validity through on*Validated using the is*Ok rules. Each backend request captures
 * the current generation, and its answer is dropped once clearSubscriptions has moved the
 * generation on or the view has been detached. saveProfile takes the final values, checks them all
 * again, and sends an edited copy of the loaded profile, which replaces the kept profile only on
 * success. The Update button follows allValid and also needs a loaded profile.
 */
package profile;

import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.UpdatedProfile;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import util.ProfileUtils;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Edits the signed-in user's profile: each field is checked as it is typed and shows its error
 * once left; Update is enabled while every field is valid. The phone and birthday may be empty,
 * and a birthday makes the user at least 13.
 */
public class EditProfilePresenter {
    private final BffService bffService;
    private EditProfileView view;
    /**
     * Null until a profile is shown; both saving and enabling Update wait for it.
     */
    private Profile profile;
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String zip = "";
    private String phone = "";
    /**
     * Null means no birthday, which is allowed.
     */
    private Calendar birthday;
    /** Bumped by clearSubscriptions, so answers to earlier calls are dropped. */
    private int generation;

    @Inject
    public EditProfilePresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(EditProfileView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Example: a getMe2 call made at generation 0 keeps call = 0. After this bumps generation to
     * 1, its answer fails call == generation and is ignored.
     */
    public void clearSubscriptions() {
        generation++;
    }

    /** Shows the given profile, or the backend's when none was given. */
    public void loadProfile(Profile given) {
        // A given profile is shown at once with no request. The view must already be attached,
        // because show calls it directly.
        if (given != null) {
            show(given);
            return;
        }
        final int call = generation;
        bffService.getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile loaded) {
                if (call == generation && view != null) {
                    show(loaded);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (call == generation && view != null) {
                    view.showError(null);
                }
            }
        });
    }

    private void show(Profile shown) {
        profile = shown;
        view.showProfile(shown, true);
        updateButton();
    }

    public void onFirstNameTextChanged(String text) {
        firstName = text == null ? "" : text;
    }

    public void onFirstNameValidated(boolean valid, String message) {
        // The validity comes from the view. While typing, an invalid text is marked 2 (unverified)
        // and its error stays hidden until focus is lost; a valid text clears any earlier error.
        view.setFirstNameStatus(valid ? 0 : 2);
        if (valid) {
            view.clearFirstNameError();
        }
        updateButton();
    }

    /**
     * Only an invalid name is marked 1 and shows its error; a valid field keeps the status that
     * onFirstNameValidated set.
     */
    public void onFirstNameFocusLost() {
        if (!ProfileUtils.isValidName(firstName)) {
            view.setFirstNameStatus(1);
            view.showFirstNameError();
        }
    }

    public void onLastNameTextChanged(String text) {
        lastName = text == null ? "" : text;
    }

    public void onLastNameValidated(boolean valid, String message) {
        view.setLastNameStatus(valid ? 0 : 2);
        if (valid) {
            view.clearLastNameError();
        }
        updateButton();
    }

    public void onLastNameFocusLost() {
        if (!ProfileUtils.isValidName(lastName)) {
            view.setLastNameStatus(1);
            view.showLastNameError();
        }
    }

    public void onEmailTextChanged(String text) {
        email = text == null ? "" : text;
    }

    public void onEmailValidated(boolean valid, String message) {
        view.setEmailStatus(valid ? 0 : 2);
        if (valid) {
            view.clearEmailError();
        }
        updateButton();
    }

    public void onEmailFocusLost() {
        if (!ProfileUtils.isValidEmail(email)) {
            view.setEmailStatus(1);
            view.showEmailError();
        }
    }

    public void onZipTextChanged(String text) {
        zip = text == null ? "" : text;
    }

    public void onZipValidated(boolean valid, String message) {
        view.setZipStatus(valid ? 0 : 2);
        if (valid) {
            view.clearZipError();
        }
        updateButton();
    }

    public void onZipFocusLost() {
        if (!ProfileUtils.isValidZip(zip)) {
            view.setZipStatus(1);
            view.showZipError();
        }
    }

    public void onPhoneTextChanged(String text) {
        phone = text == null ? "" : text;
    }

    public void onPhoneValidated(boolean valid, String message) {
        view.setPhoneStatus(valid ? 0 : 2);
        if (valid) {
            view.clearPhoneError();
        }
        updateButton();
    }

    /**
     * Uses isPhoneOk, so an empty field or the bare +1 prefix passes.
     */
    public void onPhoneFocusLost() {
        if (!isPhoneOk(phone)) {
            view.setPhoneStatus(1);
            view.showPhoneError();
        }
    }

    /**
     * A picked date is judged at once, with 1 (invalid) rather than 2, because a date has no
     * typing stage.
     */
    public void onBirthdayChanged(Calendar date) {
        birthday = date;
        boolean valid = isBirthdayOk();
        view.setBirthdayStatus(valid ? 0 : 1);
        view.onBirthdayValidated(valid);
        updateButton();
    }

    public void onBirthdayFocusLost() {
        view.onBirthdayValidated(isBirthdayOk());
    }

    public void saveProfile(String first, String last, String emailText, String zipText, String phoneText, Calendar date) {
        firstName = first == null ? "" : first;
        lastName = last == null ? "" : last;
        email = emailText == null ? "" : emailText;
        zip = zipText == null ? "" : zipText;
        phone = phoneText == null ? "" : phoneText;
        birthday = date;
        // Before a profile is loaded there is nothing to edit, so the button is refreshed and
        // nothing is sent.
        if (profile == null || !allValid()) {
            updateButton();
            return;
        }
        // The kept profile stays untouched until the update succeeds, so a failed save leaves it
        // as it was.
        Profile edited = new Profile(profile);
        edited.setGivenName(firstName.trim());
        edited.setFamilyName(lastName.trim());
        edited.setEmailAddress(email.trim());
        edited.setPostalCode(zip.trim());
        // A blank phone is stored as null; otherwise only ProfileUtils.phoneDigits of the text is
        // stored.
        edited.setMobilePhone(phone.trim().isEmpty() ? null : ProfileUtils.phoneDigits(phone));
        edited.setBirthday(birthday);
        // Stays disabled for the whole request. A failure re-enables the button through
        // updateButton, while success leaves the screen.
        view.disableUpdateButton();
        final int call = generation;
        bffService.updateMe2(new UpdatedProfile(edited), new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void nothing) {
                if (call == generation && view != null) {
                    profile = edited;
                    view.returnToProfile();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (call != generation || view == null) {
                    return;
                }
                updateButton();
                String code = errorCode(error);
                // A taken email and an email the backend rejects each get their own message;
                // anything else gets a generic error.
                if ("emailAlreadyExists".equals(code)) {
                    view.showEmailExists();
                } else if ("invalidEmail".equals(code)) {
                    view.showEmailInvalid();
                } else {
                    view.showError(null);
                }
            }
        });
    }

    /** The rules the screen's fields judge their text by as the user types (see on*Validated). */
    public boolean isNameOk(String text) {
        return ProfileUtils.isValidName(text);
    }

    public boolean isEmailOk(String text) {
        return ProfileUtils.isValidEmail(text);
    }

    public boolean isZipOk(String text) {
        return ProfileUtils.isValidZip(text);
    }

    public boolean isPhoneOk(String phone) {
        // Non-digits are stripped only for the empty-phone test, e.g. "+1 " gives "1" and passes.
        // ProfileUtils.isValidPhone still judges the original text. The argument must not be null.
        String digits = phone.replaceAll("\\D", "");
        // "+1" alone is the prefix the screen puts in front while typing: an empty phone.
        return digits.isEmpty() || "1".equals(digits) || ProfileUtils.isValidPhone(phone);
    }

    private boolean isBirthdayOk() {
        // No birthday passes; a chosen date must satisfy ProfileUtils.isOldEnough.
        return birthday == null || ProfileUtils.isOldEnough(birthday);
    }

    private boolean allValid() {
        return ProfileUtils.isValidName(firstName) && ProfileUtils.isValidName(lastName)
                && ProfileUtils.isValidEmail(email) && ProfileUtils.isValidZip(zip)
                && isPhoneOk(phone) && isBirthdayOk();
    }

    private void updateButton() {
        if (view == null) {
            return;
        }
        // Without a loaded profile the button stays disabled even when every field is valid.
        if (profile != null && allValid()) {
            view.enableUpdateButton();
        } else {
            view.disableUpdateButton();
        }
    }
}
