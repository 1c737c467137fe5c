/*
 * Edits the user's profile: first and last name, email, postal code, phone and birthday. The
 * profile arrives in the launch intent and is passed to loadProfile, and the presenter fills the
 * form through showProfile. Each field reports typing, focus loss and validation to the presenter,
 * which answers through the status, error and button methods. The birthday is chosen in a date
 * picker, kept only as the field's text, and read back by getBirthday. Split treatments can lock
 * the email and birthday fields, and keyboard callbacks move the scroll area above the update
 * button.
 */
package com.syrafen.privaria.ui.screen.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.profile.ProfileActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.DialogValidationInputWidget;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.ui.widget.actionable.ActionableValidationInputWidget;
import com.privaria.bff.mobile.client.model.Profile;

import java.util.Calendar;

import javax.inject.Inject;

import base.BaseActivity;

import com.syrafen.privaria.util.StringUtils;

import kotlin.Unit;

import profile.EditProfilePresenter;
import profile.EditProfileView;

import util.DateUtils;

/**
 * Activity for editing profile information
 */
public class EditProfileActivity extends BaseActivity implements EditProfileView, BaseActivity.ActivityCallbacks {

    @Inject
    EditProfilePresenter presenter;

    private View scrollView;
    private View scrollSpacer;
    private ValidationInputWidget firstNameField;
    private ValidationInputWidget lastNameField;
    private ActionableValidationInputWidget emailField;
    private ValidationInputWidget zipField;
    private ValidationInputWidget phoneField;
    private CtaButton updateButton;
    /**
     * The birthday lives only as this field's formatted text; showBirthday writes it and
     * getBirthday parses it back for the picker, the presenter and the save call.
     */
    private DialogValidationInputWidget birthdayField;

    /**
     * Created on the first showDatePicker call and reused afterwards; onDestroy dismisses it if it
     * is still showing.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Start the activity
     *
     * @param context the context to start the activity on
     * @param profile the profile model
     */
    public static void start(Activity context, Profile profile) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("extra_profile", profile);
        // With CLEAR_TOP, an existing EditProfileActivity in the task has the activities above it
        // cleared, so the task does not end up holding two edit screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
        applyTransition(context, "PUSH");
    }

    /**
     * Perform injection
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so presenter is set before the validators, listeners and
        // attachView below use it.
        getApp().getAppComponent()
                .getActivityComponent()
                .inject(this);
        super.onCreate(savedInstanceState);

        // Prevent screenshots of sensitive data if feature is enabled
        if (getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_edit_profile);
        transitionType = "PUSH";

        // Hands this activity to BaseActivity as its ActivityCallbacks, the same role it plays for
        // the keyboard handling below.
        setActivityCallbacks(this);
        setNavigationVisible(true);

        scrollView = findViewById(R.id.edit_profile_scroll);
        scrollSpacer = findViewById(R.id.edit_profile_space_scroll);

        firstNameField = findViewById(R.id.edit_profile_field_first_name);
        // Each field's typing, focus loss and validation result is forwarded to the matching
        // presenter method; the other text fields repeat this pattern.
        firstNameField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onFirstNameTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onFirstNameFocusLost();
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onFirstNameValidated(status, message);
            }
        });

        lastNameField = findViewById(R.id.edit_profile_field_last_name);
        lastNameField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onLastNameTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onLastNameFocusLost();
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onLastNameValidated(status, message);
            }
        });

        emailField = findViewById(R.id.edit_profile_field_email);
        emailField.setInformationText(R.string.email_cannot_be_changed_at_this_time);
        emailField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onEmailTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onEmailFocusLost();
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onEmailValidated(status, message);
            }
        });

        zipField = findViewById(R.id.edit_profile_field_zip);
        zipField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onZipTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onZipFocusLost();
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onZipValidated(status, message);
            }
        });

        // Must run before the setValidator calls, because setupPhoneField is what assigns
        // phoneField.
        setupPhoneField();

        // Each field's rule; its verdict comes to onValidated as the user types.
        firstNameField.setValidator(presenter::isNameOk);
        lastNameField.setValidator(presenter::isNameOk);
        emailField.setValidator(presenter::isEmailOk);
        zipField.setValidator(presenter::isZipOk);
        phoneField.setValidator(presenter::isPhoneOk);

        updateButton = findViewById(R.id.edit_profile_button_update);
        // The update button is null-checked because the layout may not contain it.
        if (updateButton != null) {
            updateButton.setOnClickListener(this::onUpdateClicked);
        }

        birthdayField = findViewById(R.id.edit_profile_field_birthday);
        birthdayField.setInformationText(R.string.date_of_birth_cannot_be_changed_at_this_time);
        birthdayField.setListener(new ValidationInputWidget.ValidationListener() {
            @Override
            public void onTextChanged(String text) {
                // The listener's text is ignored; the field is parsed through getBirthday so the
                // presenter receives a Calendar.
                presenter.onBirthdayChanged(EditProfileActivity.this.getBirthday());
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onBirthdayFocusLost();
            }

            // Birthday verdicts reach the screen through onBirthdayValidated instead of this
            // callback.
            @Override
            public void onValidated(boolean status, String message) {
                // ignored
            }
        });

        // Tapping the field opens the date picker, so a birthday is chosen there rather than
        // typed.
        birthdayField.setOnInputFieldClickListener(this::onBirthdayClicked);

        // Attached after every listener is in place and before loadProfile, so the fields can
        // report to the presenter as soon as they are filled.
        presenter.attachView(this);

        // With no intent extras, loadProfile receives null.
        Profile profile = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            profile = getIntent().getExtras().getParcelable("extra_profile");
        }

        presenter.loadProfile(profile);
    }

    /**
     * Lifecycle clean-up
     */
    @Override
    protected void onDestroy() {
        // A dialog still showing at destroy time would leak its window, so it is dismissed before
        // super.onDestroy.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
        // Besides detaching, the presenter's subscriptions are cleared so pending work no longer
        // reports to this screen.
        presenter.clearSubscriptions();
        releaseResources();
    }

    @Override
    protected void onSplitTreatment(SplitTreatment treatment) {
        // The base handling runs first, then this screen applies its own email and birthday locks.
        super.onSplitTreatment(treatment);

        // Email goes to information state when editing is disabled and back to error-state display
        // otherwise, so a later treatment can undo the lock.
        if (treatment.isEmailEditDisabled()) {
            emailField.applyInformationState(true);
        } else {
            emailField.showErrorState();
        }

        if (treatment.isBirthdayEditDisabled()) {
            // lock the birthday field only when a birthday is already set
            if (birthdayField.getInputFieldText() == null || birthdayField.getInputFieldText().isEmpty()) {
                birthdayField.showErrorState();
            } else {
                birthdayField.applyInformationState(true);
            }
        } else {
            birthdayField.showErrorState();
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupPhoneField() {
        phoneField = findViewById(R.id.edit_profile_field_phone);
        // The formatting watcher reformats the number as it changes, so presenter callbacks and
        // saveProfile see the formatted text.
        phoneField.getInputField().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onPhoneTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                presenter.onPhoneFocusLost();
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onPhoneValidated(status, message);
            }
        });

        // The focus listener sits on the inner input and manages the "+1" prefix in
        // onPhoneFocusChanged.
        phoneField.getInputField().setOnFocusChangeListener(this::onPhoneFocusChanged);
    }

    /**
     * Show the date picker dialog. Reuses any existing instance if found.
     */
    private void showDatePicker() {
        Calendar calendar = getBirthday();

        // default to eighteen years ago when no birthday is set
        if (calendar == null) {
            calendar = Calendar.getInstance();
            // Subtracting 18 from YEAR keeps the current month and day, so the picker opens on
            // today's date eighteen years back.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 18);
        }

        if (datePickerDialog == null) {
            // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so the
            // values pass through unchanged.
            datePickerDialog = new DatePickerDialog(this, this::onDateSet,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            Calendar calendar1 = Calendar.getInstance();
            long now = calendar1.getTime().getTime();
            // The picker's maximum is the moment the dialog is created, so a future date cannot be
            // chosen.
            datePickerDialog.getDatePicker().setMaxDate(now);
        } else {
            // A reused dialog is moved to the date currently parsed from the field, or to the
            // eighteen-years-back default.
            datePickerDialog.updateDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        datePickerDialog.show();
    }

    /**
     * Handler for change event on the phone field
     *
     * @param v   the view
     * @param hasFocus true when the field has focus, false otherwise
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        EditText inputField = phoneField.getInputField();
        // The text is trimmed so surrounding spaces do not affect the prefix checks.
        String text = inputField.getText().toString().trim();

        if (hasFocus) {
            // On focus, "555" becomes "+1555" and an empty field becomes "+1"; text already
            // starting with "+1" is left alone.
            if (!text.startsWith("+1")) {
                inputField.setText("+1" + text);
            }
        } else {
            // clear phone if it's just a prefix
            if ("+1".equals(text) || "+".equals(text)) {
                // Example: a user focuses the empty field, gets "+1", and leaves without typing;
                // the field is emptied instead of keeping a bare prefix.
                inputField.setText("");
            }
        }
    }

    @Override
    public void showProfile(Profile profile, boolean editViaFacebook) {
        firstNameField.setInputFieldText(profile.getGivenName());
        lastNameField.setInputFieldText(profile.getFamilyName());
        emailField.setInputFieldText(profile.getEmailAddress());

        // disable editing of the email field when the account has a facebook id
        if (!StringUtils.isEmpty(profile.getFacebookId()) && editViaFacebook) {
            // Alpha 0.4 dims the input, and it is disabled only when the profile has a facebook id
            // and editViaFacebook is true.
            emailField.getInputField().setAlpha(0.4f);
            emailField.getInputField().setEnabled(false);
        }

        // A null postal code is shown as empty text.
        if (profile.getPostalCode() == null) {
            zipField.setInputFieldText("");
        } else {
            zipField.setInputFieldText(profile.getPostalCode());
        }

        // Only a mobile number of exactly 10 characters gets "+1" prepended, e.g. "5551234567"
        // becomes "+15551234567"; empty, null or other lengths are shown as stored.
        if (StringUtils.isEmpty(profile.getMobilePhone()) || profile.getMobilePhone().length() != 10) {
            phoneField.setInputFieldText(profile.getMobilePhone());
        } else {
            StringBuilder phoneNumber = new StringBuilder(profile.getMobilePhone());
            phoneField.setInputFieldText(phoneNumber.insert(0, "+1"));
        }

        // A null birthday leaves the field's text unchanged and puts it in error state through
        // showBirthday.
        showBirthday(profile.getBirthday());
    }

    /**
     * Read the date from the date field
     *
     * @return the calendar instance representing the displayed date
     */
    private Calendar getBirthday() {
        // showDatePicker and the birthday listener both rely on this parse of the displayed text,
        // and showDatePicker falls back to the default only when it returns null.
        String dateString = birthdayField.getInputFieldText();
        return DateUtils.parseDate(dateString);
    }

    @Override
    public void setFirstNameStatus(int value) {
        firstNameField.setStatusIndicator(value);
    }

    @Override
    public void setEmailStatus(int value) {
        emailField.setStatusIndicator(value);
    }

    @Override
    public void setLastNameStatus(int value) {
        lastNameField.setStatusIndicator(value);
    }

    @Override
    public void returnToProfile() {
        // Goes to the profile screen by starting ProfileActivity rather than by finishing this
        // one.
        ProfileActivity.start(this, -1);
    }

    @Override
    public void setPhoneStatus(int value) {
        phoneField.setStatusIndicator(value);
    }

    @Override
    public void setZipStatus(int value) {
        zipField.setStatusIndicator(value);
    }

    @Override
    public void enableUpdateButton() {
        updateButton.setEnabled(true);
    }

    @Override
    public void disableUpdateButton() {
        updateButton.setEnabled(false);
    }

    @Override
    public void clearFirstNameError() {
        firstNameField.hideErrorMessage();
    }

    @Override
    public void clearLastNameError() {
        lastNameField.hideErrorMessage();
    }

    @Override
    public void clearPhoneError() {
        phoneField.hideErrorMessage();
    }


    @Override
    public void clearEmailError() {
        emailField.hideErrorMessage();
    }

    @Override
    public void clearZipError() {
        zipField.hideErrorMessage();
    }

    @Override
    public void showEmailError() {
        emailField.showErrorMessage();
    }

    @Override
    public void showFirstNameError() {
        firstNameField.showErrorMessage();
    }

    @Override
    public void showLastNameError() {
        lastNameField.showErrorMessage();
    }

    @Override
    public void showPhoneError() {
        phoneField.showErrorMessage();
    }

    @Override
    public void showZipError() {
        zipField.showErrorMessage();
    }

    @Override
    public void onBirthdayValidated(boolean status) {
        // On failure the age message is set before the error is shown, so it always replaces any
        // earlier message on this field.
        if (status) {
            birthdayField.hideErrorMessage();
        } else {
            birthdayField.setErrorMessage(R.string.you_must_be_13_years_old_to_join);
            birthdayField.showErrorMessage();
        }
    }

    /**
     * Show the given birthday within the field
     *
     * @param birthday the birthday to show
     */
    public void showBirthday(Calendar birthday) {

        // Format birthday and set text on the field
        if (birthday != null) {
            // Written with DateUtils.formatDate, the format getBirthday later parses back.
            String message = DateUtils.formatDate(birthday);
            birthdayField.setInputFieldText(message);

        } else {
            // A null birthday leaves any text already in the field and only switches it to error
            // state.
            birthdayField.showErrorState();
        }
    }

    @Override
    public void setBirthdayStatus(int status) {
        birthdayField.setStatusIndicator(status);
    }

    @Override
    public void showEmailInvalid() {
        // Shows an alert with a single OK button and no action attached to it.
        App.showDialog(this, true,
                getString(R.string.edit_profile_dialog_title_email_invalid),
                getString(R.string.edit_profile_dialog_message_email_invalid),
                getString(android.R.string.ok), null);
    }

    @Override
    public void showEmailExists() {
        App.showDialog(this, true,
                getString(R.string.edit_profile_dialog_title_email_already_exists),
                getString(R.string.edit_profile_dialog_message_email_already_exists),
                getString(android.R.string.ok), null);
    }

    @Override
    public void onKeyboardShown(int height) {
        // While the keyboard is up, the scroll view is placed above the update button and the
        // spacer is removed; the height argument is not used.
        RelativeLayout.LayoutParams updated = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        updated.addRule(RelativeLayout.ABOVE, R.id.edit_profile_button_update);

        scrollView.setLayoutParams(updated);
        scrollSpacer.setVisibility(View.GONE);
        updateButton.setStyle("keyboard");
    }

    @Override
    public void onKeyboardHidden() {
        // Undoes onKeyboardShown: drops the ABOVE rule, restores the spacer and returns the button
        // to the "pill" style.
        RelativeLayout.LayoutParams updated = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        updated.removeRule(RelativeLayout.ABOVE);

        scrollView.setLayoutParams(updated);
        scrollSpacer.setVisibility(View.VISIBLE);
        updateButton.setStyle("pill");
    }

    /**
     * Handler for the update button
     *
     * @param v the view
     */
    private void onUpdateClicked(View v) {
        // Clearing focus first runs the focused field's focus-loss handling, such as
        // onPhoneFocusChanged emptying a bare "+1", before the texts are read.
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
        // The birthday is sent as the Calendar parsed from the field's text, not as the text
        // itself.
        presenter.saveProfile(firstNameField.getInputFieldText(),
                lastNameField.getInputFieldText(),
                emailField.getInputFieldText(),
                zipField.getInputFieldText(),
                phoneField.getInputFieldText(),
                getBirthday());
    }

    /**
     * Handler for the birthday field, started when the text (or icon) is tapped
     */
    private Unit onBirthdayClicked() {
        showDatePicker();
        // The click listener is a Kotlin function type, so the handler must return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    /**
     * Date set callback, triggered when the customer sets a date in the date picker
     *
     * @param view the date picker
     * @param year the year selected
     * @param month the month selected
     * @param day the day selected
     */
    private void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // set changes only year, month and day and keeps the current time of day; the picker's
        // month is zero-based, as Calendar expects.
        calendar.set(year, month, day);

        // The chosen date is stored only as the field's formatted text, and the presenter reads it
        // from there.
        showBirthday(calendar);
    }

}
