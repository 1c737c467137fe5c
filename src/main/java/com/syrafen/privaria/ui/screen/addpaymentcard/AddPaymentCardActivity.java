/*
 * Screen for entering a payment card by hand or by camera scan, acting as the view half of a
 * presenter pair. Each of the five input widgets forwards its text and its validator's verdict to
 * AddPaymentCardPresenter. The presenter answers through the AddPaymentCardView methods to show
 * errors, set status indicators, toggle the save button, fill or clear fields and close the
 * screen. Typing in the number field triggers a card-type watcher that swaps the number formatter
 * and the number and CVV length limits. The scan path asks for camera permission, falls back to a
 * dialog and the app settings on refusal, then launches the card.io scanner and passes its
 * CreditCard to the presenter.
 */
package com.syrafen.privaria.ui.screen.addpaymentcard;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.profile.ProfileActivity;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.util.CardUtils;

import payment.CardType;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import javax.inject.Inject;

import base.BaseActivity;

import text.LinkClickListener;

import z9.AddPaymentCardPresenter;
import z9.AddPaymentCardView;

import zc.ActivityUtils;
import util.CardNumberFormatter;
import zc.InputWatchers;

public final class AddPaymentCardActivity
    extends BaseActivity
    implements AddPaymentCardView, BaseActivity.ActivityCallbacks
{

    /**
     * Request code used only by start(Activity, boolean) when it launches this screen.
     */
    private static final int CC_CAMERA_SCAN_CODE = 3;
    /**
     * Intent extra key written by startForSavedCardResult and read back in onCreate as
     * cameFromProfile.
     */
    private static final String EXTRA_NEED_TO_SEND_RESULT = "EXTRA_NEED_TO_SEND_RESULT";

    /**
     * Static, so it is shared by every instance and kept until the next start(Activity, boolean)
     * call. It is set before the activity exists, and onCardSaved reads it to choose how to leave.
     */
    private static boolean needToSendResult;
    private View scrollView;
    private View spaceScrollView;

    private ValidationInputWidget numberField;
    private ValidationInputWidget nameField;
    private ValidationInputWidget expirationField;
    private ValidationInputWidget cvvField;
    private ValidationInputWidget zipField;

    private CtaButton saveButton;

    /**
     * Current number formatter; applyCardNumberFormat replaces it whenever the detected card type
     * calls for another grouping.
     */
    private TextWatcher numberFormatter;
    private TextWatcher cardTypeWatcher;
    private InputWatchers.LengthFilterWatcher numberLengthFilter;
    /**
     * Kept as fields so applyCardNumberFormat and applyCvvLength can change their max length after
     * setup.
     */
    private InputWatchers.LengthFilterWatcher cvvLengthFilter;
    private TextView privacyPolicyText;
    private CheckBox saveCardCheckBox;
    private ConstraintLayout consentContainer;

    /**
     * Injected at the top of onCreate; every listener and view callback below depends on it being
     * set.
     */
    @Inject
    AddPaymentCardPresenter presenter;

    /**
     * Launchers are registered in field initializers because registerForActivityResult must run
     * before the activity reaches STARTED. Registering later would throw.
     */
    private final ActivityResultLauncher<Intent> cardScanLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onCardScanResult
    );
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        this::onSettingsReturned
    );
    private final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestPermission(),
        this::onCameraPermissionResult
    );

    /**
     * The card.io result arrives under its scan-result extra. A cancelled scan has no data or no
     * such extra and is ignored.
     */
    private void onCardScanResult(final ActivityResult result) {
        Intent data = result.getData();
        if (data != null && data.hasExtra("io.card.payment.scanResult")) {
            CreditCard scannedCard = data.getParcelableExtra("io.card.payment.scanResult");
            presenter.onCardScanned(scannedCard);
        }
    }

    /**
     * Back from the app settings screen, the camera permission is checked again, since the user
     * may or may not have granted it there. Below API 23, permissions are granted at install, so
     * the scanner opens straight away.
     */
    private void onSettingsReturned(final ActivityResult result) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                launchCardScanner();
            }
        } else {
            launchCardScanner();
        }
    }

    /**
     * On refusal the user gets a dialog offering the settings screen instead of being asked again
     * directly.
     */
    private void onCameraPermissionResult(final Boolean granted) {
        if (granted) {
            launchCardScanner();
        } else {
            showCameraPermissionDialog();
        }
    }

    /**
     * Always goes through the permission request. When the permission is already held, the
     * launcher reports it granted at once and the scanner opens.
     */
    private void onScanButtonClicked(View v) {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    /**
     * Sends the raw text of all five fields and the consent checkbox state to the presenter, which
     * validates and saves them. The button itself does no checking here.
     */
    private void onSaveClicked(final View clickedView) {
        presenter.saveCard(
            nameField.getInputFieldText(),
            numberField.getInputFieldText(),
            expirationField.getInputFieldText(),
            cvvField.getInputFieldText(),
            zipField.getInputFieldText(),
            saveCardCheckBox.isChecked()
        );
    }

    /**
     * The dialog is dismissed first; settingsLauncher then routes the return to
     * onSettingsReturned.
     */
    private void onOpenSettingsClicked(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
        settingsLauncher.launch(ActivityUtils.getAppSettingsIntent(this));
    }

    private static void onDialogCancelClicked(final DialogInterface dialogInterface, final int which) {
        dialogInterface.dismiss();
    }

    /**
     * Builds the privacy sentence followed by a tappable link. The span starts at index, the
     * length of the leading text, and covers exactly the appended link text. For example, a
     * 40-character sentence and a 14-character link give a span over characters 40 to 54.
     */
    private void setupPrivacyText() {
        String text = getString(R.string.add_payment_card_privacy_text);

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int index = ssb.length();

        String linkText = getString(R.string.legal_text_privacy_cardholder);
        SpannedString ssLink = new SpannedString(linkText);
        ssb.append(ssLink);

        // Tapping the link opens the privacy URL resource through ActivityUtils, using the
        // application context.
        LinkClickListener listener = new LinkClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.privacy_url);
                ActivityUtils.openUrl(getApplicationContext(), url);
            }

        };

        ssb.setSpan(listener, index, index + linkText.length(), ssb.getSpanFlags(ssLink));
        privacyPolicyText.setText(ssb);
        // LinkMovementMethod is required for the clickable span to receive taps at all.
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Cancelable, so a back press or an outside tap closes it just like the Cancel button.
     */
    private void showCameraPermissionDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.add_cc_camera_permission_dialog_title)
            .setMessage(R.string.add_cc_camera_permission_dialog_message)
            .setCancelable(true)
            .setPositiveButton(R.string.settings, this::onOpenSettingsClicked)
            .setNegativeButton(R.string.cancel, AddPaymentCardActivity::onDialogCancelClicked)
            .show();
    }

    /**
     * Stores the flag in the static field instead of the intent, so onCardSaved sees it, and
     * launches with CC_CAMERA_SCAN_CODE as the request code.
     */
    public static void start(Activity activity, boolean cameFromProfile) {
        AddPaymentCardActivity.needToSendResult = cameFromProfile;
        final Intent intent = new Intent(activity, AddPaymentCardActivity.class);
        activity.startActivityForResult(intent, CC_CAMERA_SCAN_CODE);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * Configures card.io to read only the card number, with no expiry, CVV or postal code prompts.
     * Confirmation, logo and manual entry are turned off, so the result comes straight back to
     * onCardScanResult.
     */
    private void launchCardScanner() {
        final Intent intent = new Intent(this, CardIOActivity.class);
        intent.putExtra("io.card.payment.requireExpiry", false);
        intent.putExtra("io.card.payment.requireCVV", false);
        intent.putExtra("io.card.payment.requirePostalCode", false);
        intent.putExtra("io.card.payment.suppressConfirmation", true);
        intent.putExtra("io.card.payment.hideLogo", true);
        intent.putExtra("io.card.payment.suppressManual", true);
        this.cardScanLauncher.launch(intent);
    }

    /** Opened to add a card that comes back to the caller, as startForSavedCardResult. */
    public static void start(Activity activity) {
        startForSavedCardResult(activity);
    }

    /**
     * Puts the flag in the intent, where onCreate reads it as cameFromProfile, and launches with
     * request code 1.
     */
    public static void startForSavedCardResult(Activity activity) {
        Intent intent = new Intent(activity, AddPaymentCardActivity.class);
        intent.putExtra(EXTRA_NEED_TO_SEND_RESULT, true);
        activity.startActivityForResult(intent, 1);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * American Express allows four CVV digits and every other type three. When the type changes
     * from Amex to another, a field holding 1234 is cut to 123 before the tighter limit is set.
     */
    public void applyCvvLength(CardType cardType) {
        int length;
        switch (cardType) {
            case AMERICAN_EXPRESS:
                length = 4;
                break;
            default:
                length = 3;
                break;
        }

        // Trimming happens before the new filter is installed, because an InputFilter limits only
        // new input and leaves existing text as it is.
        if (cvvField.getInputField().length() > length && cvvField.getInputField().getText() != null) {
            cvvField.getInputField().setText(cvvField.getInputField().getText().subSequence(0, length));
        }

        cvvLengthFilter.setMaxLength(length);
        // Replaces every existing filter on the CVV field with just this length filter.
        cvvField.getInputField().setFilters(
            new InputFilter[]{
                new InputFilter.LengthFilter(length)
            }
        );
    }

    @Override
    public void showNumberError(@StringRes final int resId) {
        numberField.setErrorMessage(resId);
        numberField.showErrorMessage();
    }

    /**
     * Detaches both number watchers first, so the setText and setFilters calls below do not fire
     * cardTypeWatcher again and re-enter this method.
     */
    public void applyCardNumberFormat(final CardType cardType) {
        numberField.getInputField().removeTextChangedListener(numberFormatter);
        numberField.getInputField().removeTextChangedListener(cardTypeWatcher);

        int formatLength;
        switch (cardType) {
            // American Express is capped at 17 formatted characters with its own formatter; every
            // other type is capped at 19 with the default one. Switching to Amex cuts a
            // 19-character entry to its first 17.
            case AMERICAN_EXPRESS:
                formatLength = 17;
                this.numberFormatter = new CardNumberFormatter.AmexNumberFormatter();
                break;
            default:
                formatLength = 19;
                this.numberFormatter = new CardNumberFormatter.DefaultNumberFormatter();
                break;
        }

        // The new formatter is added before cardTypeWatcher is put back. Watchers run in the order
        // they were added, so type detection then sees the formatted text.
        numberField.getInputField().addTextChangedListener(numberFormatter);

        if (numberField.getInputField().length() > formatLength && numberField.getInputField().getText() != null) {
            numberField.getInputField().setText(numberField.getInputField().getText().subSequence(0, formatLength));
        }

        numberLengthFilter.setMaxLength(formatLength);
        numberField.getInputField().setFilters(
            new InputFilter[]{
                new InputFilter.LengthFilter(formatLength)
            }
        );

        // Re-attached last, so later edits are checked for card type again.
        numberField.getInputField().addTextChangedListener(cardTypeWatcher);

    }

    /**
     * With the keyboard up, the scroll view is anchored above the save button and the spacer is
     * dropped, so the button stays visible over the keyboard. onKeyboardHidden undoes both steps.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.add_payment_card_button_save);
        scrollView.setLayoutParams(params);
        spaceScrollView.setVisibility(View.GONE);
        saveButton.setStyle("keyboard");
    }

    @Override
    public void onKeyboardHidden() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.removeRule(RelativeLayout.ABOVE);
        scrollView.setLayoutParams(params);
        spaceScrollView.setVisibility(View.VISIBLE);
        saveButton.setStyle("pill");
    }

    /**
     * Copies only the values the scan produced, so empty strings and zero expiry parts never
     * overwrite what the user typed. An expiry of month 7 and year 2027 is written as "7/2027",
     * and any reformatting is left to the expiration field's watchers.
     */
    @Override
    public void fillFromScannedCard(CreditCard scannedCard) {
        if (numberField != null && !TextUtils.isEmpty(scannedCard.cardNumber)) {
            numberField.setInputFieldText(scannedCard.cardNumber);
        }
        if (nameField != null && !TextUtils.isEmpty(scannedCard.cardholderName)) {
            nameField.setInputFieldText(scannedCard.cardholderName);
        }
        if (expirationField != null && scannedCard.expiryMonth != 0 && scannedCard.expiryYear != 0) {
            expirationField.setInputFieldText(
                scannedCard.expiryMonth + "/" + scannedCard.expiryYear
            );
        }
        if (cvvField != null && !TextUtils.isEmpty(scannedCard.cvv)) {
            cvvField.setInputFieldText(scannedCard.cvv);
        }
        if (zipField != null && !TextUtils.isEmpty(scannedCard.postalCode)) {
            zipField.setInputFieldText(scannedCard.postalCode);
        }
    }

    /**
     * Uses the static flag set by start(Activity, boolean). When it is set, the screen closes with
     * result code 3; otherwise it opens the profile screen and this activity is not finished here.
     */
    @Override
    public void onCardSaved() {
        if (needToSendResult) {
            setResult(3);
            finish();
        } else {
            ProfileActivity.start(this, -1);
        }
    }

    /**
     * When the card-consent experiment is off, the checkbox container is hidden. The presenter is
     * then told that saving is consented, since the user has no way to tick the box.
     */
    @Override
    protected void applySplitTreatment(final SplitTreatment splitTreatment) {
        super.applySplitTreatment(splitTreatment);
        consentContainer.setVisibility(splitTreatment.isCcConsentEnabled() ? View.VISIBLE : View.GONE);

        if (!splitTreatment.isCcConsentEnabled()) {
            presenter.setSaveCardChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dependencies are injected before super.onCreate and before any view is bound, so
        // presenter is non-null by the time any callback below can fire.
        getApp().getAppComponent()
            .getActivityComponent()
            .inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_card);
        transitionType = "PUSH";
        registerActivityCallbacks(this);
        setActionButtonEnabled(true);

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
        // while card details are shown.
        if (getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        scrollView = findViewById(R.id.add_payment_card_scroll);
        spaceScrollView = findViewById(R.id.add_payment_card_space_scroll);

        // The toolbar action button, enabled by setActionButtonEnabled above, is the entry point
        // to the camera scan.
        toolbar.setOnActionButtonClickListener(this::onScanButtonClicked);

        saveButton = findViewById(R.id.add_payment_card_button_save);
        if (saveButton != null) {
            saveButton.setOnClickListener(this::onSaveClicked);
        }

        numberField = findViewById(R.id.add_payment_card_field_number);
        nameField = findViewById(R.id.add_payment_card_field_name);
        expirationField = findViewById(R.id.add_payment_card_field_expiration);
        cvvField = findViewById(R.id.add_payment_card_field_cvv);
        zipField = findViewById(R.id.add_payment_card_field_zip);

        // Every field starts with the same status indicator value; clearFields restores this
        // value.
        zipField.setStatusIndicator(2);
        cvvField.setStatusIndicator(2);
        expirationField.setStatusIndicator(2);
        numberField.setStatusIndicator(2);
        nameField.setStatusIndicator(2);

        // Each field's listener forwards text changes and validation verdicts to the matching
        // presenter method; onInputDone is not used.
        nameField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(final String text) {
                presenter.onNameChanged(text);
            }

            @Override
            public void onInputDone(final String text) {

            }

            @Override
            public void onValidated(final boolean valid, final String validationMessage) {
                presenter.onNameValidated(valid, validationMessage);

            }
        });

        // Default formatting is installed first, and cardTypeWatcher switches it once a card type
        // is recognised from the digits.
        numberFormatter = new CardNumberFormatter.DefaultNumberFormatter();
        numberLengthFilter = new InputWatchers.LengthFilterWatcher(nameField.getInputField(), 19);
        cardTypeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                // Not used
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                // Not used
            }

            @Override
            public void afterTextChanged(final Editable text) {
                // A null type, such as too few digits to tell, leaves the current format and
                // limits unchanged.
                CardType cardType = CardNumberFormatter.detectCardType(text.toString());
                if (cardType != null) {
                    applyCardNumberFormat(cardType);
                    applyCvvLength(cardType);
                }

            }

        };
        // Order matters here: formatting runs first, then type detection on the formatted text,
        // then the length watcher.
        numberField.addInputTextWatcher(numberFormatter);
        numberField.addInputTextWatcher(cardTypeWatcher);
        numberField.addInputTextWatcher(numberLengthFilter);
        numberField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(final String text) {
                presenter.onNumberChanged(text);
            }

            @Override
            public void onInputDone(final String text) {

            }

            @Override
            public void onValidated(final boolean valid, final String validationMessage) {
                presenter.onNumberValidated(valid, validationMessage);

            }
        });

        expirationField.addInputTextWatcher(new CardNumberFormatter.ExpirationDateFormatter());
        expirationField.addInputTextWatcher(new InputWatchers.LengthFilterWatcher(cvvField.getInputField(), 5));
        expirationField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(final String text) {
                presenter.onExpirationChanged(text);
            }

            @Override
            public void onInputDone(final String text) {

            }

            @Override
            public void onValidated(final boolean valid, final String validationMessage) {
                presenter.onExpirationValidated(valid, validationMessage);

            }
        });

        cvvLengthFilter = new InputWatchers.LengthFilterWatcher(zipField.getInputField(), 3);
        cvvField.addInputTextWatcher(cvvLengthFilter);
        // The CVV callbacks also pass the current card number, because the valid CVV length
        // depends on the card type.
        cvvField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(final String text) {
                presenter.onCvvChanged(text, numberField.getInputFieldText());
            }

            @Override
            public void onInputDone(final String text) {

            }

            @Override
            public void onValidated(final boolean valid, final String validationMessage) {
                presenter.onCvvValidated(valid, validationMessage, numberField.getInputFieldText());

            }
        });

        zipField.setListener(new ValidationInputWidget.Listener() {
            @Override
            public void onInputChanged(final String text) {
                presenter.onZipChanged(text);
            }

            @Override
            public void onInputDone(final String text) {

            }

            @Override
            public void onValidated(final boolean valid, final String validationMessage) {
                presenter.onZipValidated(valid, validationMessage);

            }
        });

        // Each field's rule; its verdict comes to onValidated as the user types.
        nameField.setValidator(CardUtils::isValidName);
        numberField.setValidator(CardUtils::isValidNumber);
        expirationField.setValidator(CardUtils::isValidExpiry);
        // The CVV rule reads the number field at validation time, so it always checks against the
        // current card number.
        cvvField.setValidator(text -> CardUtils.isValidCvv(text, numberField.getInputFieldText()));
        zipField.setValidator(CardUtils::isValidZip);

        // True only when the launching intent carries the extra, which startForSavedCardResult
        // sets. This is separate from the static needToSendResult, and both are passed to the
        // presenter.
        boolean cameFromProfile = getIntent() != null
            && getIntent().getExtras() != null
            && getIntent().getExtras().getBoolean(EXTRA_NEED_TO_SEND_RESULT);

        privacyPolicyText = findViewById(R.id.add_payment_card_privacy_policy_text);
        setupPrivacyText();
        saveCardCheckBox = findViewById(R.id.add_payment_card_save_card_checkbox);
        // The checkbox listener is set before attachView, so the presenter tracks every toggle
        // after it starts.
        saveCardCheckBox.setOnCheckedChangeListener(this::onSaveCardToggled);
        consentContainer = findViewById(R.id.add_payment_card_container_consent);

        // The view is attached only after every field, watcher and validator is bound, so
        // presenter callbacks in initialize can use them.
        presenter.attachView(this);
        presenter.initialize(cameFromProfile, needToSendResult);
    }

    /** Binds the toolbar, with its action button (the card scanner) shown or hidden. */
    private void setActionButtonEnabled(boolean enabled) {
        setupToolbar();
        if (enabled) {
            toolbar.showActionButton();
        } else {
            toolbar.hideActionButton();
        }
    }

    private void onSaveCardToggled(final CompoundButton compoundButton, final boolean checked) {
        presenter.setSaveCardChecked(checked);
    }

    @Override
    protected void onDestroy() {
        // Clearing the text drops the span whose anonymous click listener holds a reference to
        // this activity.
        privacyPolicyText.setText(null);
        unregisterActivityCallbacks();
        // Detaching before super.onDestroy stops the presenter from calling a view that is being
        // torn down.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The card returned here is the client model type, not card.io's CreditCard. The caller
     * receives it under EXTRA_PAYMENT_CARD with RESULT_OK.
     */
    @Override
    public void returnSavedCard(final com.privaria.bff.mobile.client.model.CreditCard savedCard) {
        Intent intentToReturn = new Intent();
        intentToReturn.putExtra("EXTRA_PAYMENT_CARD", savedCard);
        setResult(Activity.RESULT_OK, intentToReturn);
        finish();
    }

    /**
     * Resets every field to its onCreate state: empty text, no error shown and the starting status
     * indicator. Null checks let this run safely even if the views are not bound yet.
     */
    @Override
    public void clearFields() {
        if (numberField != null) {
            numberField.setInputFieldText("");
            numberField.hideErrorMessage();
            numberField.setStatusIndicator(2);
        }
        if (nameField != null) {
            nameField.setInputFieldText("");
            nameField.hideErrorMessage();
            nameField.setStatusIndicator(2);
        }
        if (expirationField != null) {
            expirationField.setInputFieldText("");
            expirationField.hideErrorMessage();
            expirationField.setStatusIndicator(2);
        }
        if (cvvField != null) {
            cvvField.setInputFieldText("");
            cvvField.hideErrorMessage();
            cvvField.setStatusIndicator(2);
        }
        if (zipField != null) {
            zipField.setInputFieldText("");
            zipField.hideErrorMessage();
            zipField.setStatusIndicator(2);
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the base class; the screen's back behaviour is unchanged.
        super.onBackPressed();
    }

    @Override
    public void clearZipError() {
        zipField.hideErrorMessage();
    }

    @Override
    public void showZipError() {
        zipField.showErrorMessage();
    }

    /**
     * Asks the toolbar to reset its action button, the scan trigger.
     */
    @Override
    public void refreshScanButton() {
        toolbar.resetActionButton();
    }

    /**
     * The presenter decides when saving is allowed; these two methods only apply its decision to
     * the button.
     */
    @Override
    public void disableSaveButton() {
        saveButton.setEnabled(false);
    }

    /**
     * Each set*Status method passes the presenter's drawable resource straight to the field's
     * status indicator.
     */
    @Override
    public void setZipStatus(final int drawableRes) {
        zipField.setStatusIndicator(drawableRes);
    }

    /**
     * The show and clear error methods toggle the message already set on the field, except
     * showNumberError, which also sets the text.
     */
    @Override
    public void showCvvError() {
        cvvField.showErrorMessage();
    }

    @Override
    public void clearCvvError() {
        cvvField.hideErrorMessage();
    }

    @Override
    public void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    @Override
    public void setCvvStatus(final int drawableRes) {
        cvvField.setStatusIndicator(drawableRes);
    }

    @Override
    public void showNameError() {
        nameField.showErrorMessage();
    }

    @Override
    public void clearNumberError() {
        numberField.hideErrorMessage();
    }

    @Override
    public void setNameStatus(final int drawableRes) {
        nameField.setStatusIndicator(drawableRes);
    }

    @Override
    public void showExpirationError() {
        expirationField.showErrorMessage();
    }

    @Override
    public void clearNameError() {
        nameField.hideErrorMessage();
    }

    @Override
    public void setExpirationStatus(final int drawableRes) {
        expirationField.setStatusIndicator(drawableRes);
    }

    @Override
    public void clearExpirationError() {
        expirationField.hideErrorMessage();
    }

    @Override
    public void setNumberStatus(final int drawableRes) {
        numberField.setStatusIndicator(drawableRes);
    }
}
