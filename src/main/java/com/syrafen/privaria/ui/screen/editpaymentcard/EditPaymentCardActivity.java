/*
 * Edits a stored payment card's holder name, expiry and postal code. The caller's card and a
 * payment-options flag travel in the launch intent. onCreate wires each field's typing and
 * validation results to the presenter, then passes the card to loadCard. The presenter drives the
 * screen through the view methods: filling fields, showing and clearing errors, enabling save,
 * opening or closing the delete dialog, and closing the screen. Split treatments can lock the
 * fields and hide save, and keyboard callbacks move the scroll area above the save button.
 */
package com.syrafen.privaria.ui.screen.editpaymentcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.widget.ValidationInputWidget;
import com.syrafen.privaria.ui.widget.actionable.ActionableCtaButton;
import com.syrafen.privaria.ui.widget.actionable.ActionableValidationInputWidget;
import com.syrafen.privaria.util.CardUtils;
import com.privaria.bff.mobile.client.model.CreditCard;

import javax.inject.Inject;

import base.BaseActivity;

import paymentcard.EditPaymentCardPresenter;
import paymentcard.EditPaymentCardView;

import paymentoptions.PaymentOptionsHelper;

import util.CardNumberFormatter;
import util.InputLengthFilter;

/**
 * Activity for editing payment card information
 */
public class EditPaymentCardActivity extends BaseActivity implements EditPaymentCardView, BaseActivity.ActivityCallbacks {

    /**
     * Set by field injection at the start of onCreate; every field listener and button handler
     * below forwards to it.
     */
    @Inject
    EditPaymentCardPresenter presenter;

    private View scrollView;
    private View scrollSpacer;
    private ActionableCtaButton saveButton;
    private ActionableValidationInputWidget nameField;
    private ActionableValidationInputWidget expirationField;
    private ActionableValidationInputWidget zipField;
    private TextView lastFourText;
    private TextView expiredText;

    /**
     * Holds the most recently built delete confirmation; showDeleteDialog replaces it on each
     * call, and hideDeleteDialog and onDestroy dismiss that latest instance.
     */
    private AlertDialog deleteDialog;
    /**
     * Read from the intent in onCreate and false when the extra is missing (getBoolean's default),
     * in which case notifyPaymentOptions does nothing.
     */
    private boolean paymentOptionsEnabled;

    private PaymentOptionsHelper optionsHelper;

    /**
     * Start the activity
     *
     * @param context the context to start the activity on
     * @param paymentCard the payment card to display
     * @param enablePaymentOptions whether the payment options should be notified
     */
    public static void start(Activity context,
                             CreditCard paymentCard,
                             boolean enablePaymentOptions) {
        // Both values go into the intent so onCreate can read them back from getIntent(); the card
        // is read there with getParcelable.
        Intent intent = new Intent(context, EditPaymentCardActivity.class);
        intent.putExtra("EXTRA_PAYMENT_CARD", paymentCard);
        intent.putExtra("EXTRA_PAYMENT_OPTIONS", enablePaymentOptions);

        context.startActivity(intent);
        applyTransition(context, "PUSH");
    }

    /**
     * Treatments are handled by applySplitTreatment here, which can both lock and unlock the form.
     */
    @Override
    protected void onSplitTreatment(SplitTreatment treatment) {
        applySplitTreatment(treatment);
    }

    /**
     * Perform injection
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so presenter is set before attachView and before any listener
        // below can call it.
        getApp().getAppComponent()
                .getActivityComponent()
                .inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_payment_card);
        // Same "PUSH" name that start passes to applyTransition.
        transitionType = "PUSH";
        showBackButton(true);

        // Hands this activity to BaseActivity as its ActivityCallbacks; onDestroy unregisters it.
        registerActivityCallbacks(this);

        // Prevent screenshots of sensitive data if feature is enabled
        if (getResources().getBoolean(R.bool.prevent_sensitive_screenshots)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Attached before the fields are wired and before loadCard, so presenter calls back into
        // this view find it in place.
        presenter.attachView(this);

        nameField = findViewById(R.id.edit_payment_card_field_name);
        expirationField = findViewById(R.id.edit_payment_card_field_expiration);
        zipField = findViewById(R.id.edit_payment_card_field_zip);
        scrollView = findViewById(R.id.edit_payment_card_scroll);
        scrollSpacer = findViewById(R.id.edit_payment_card_space_scroll);

        // Typing and validation verdicts go to the presenter; focus loss is not used on this
        // screen. The expiration and zip listeners below follow the same pattern.
        nameField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onNameTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                // ignored
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onNameValidated(status, message);
            }
        });

        // The per-field status indicator is hidden; problems appear only through the show and
        // clear error methods the presenter calls.
        nameField.hideStatusIndicator();

        expirationField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onExpirationTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                // ignored
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onExpirationValidated(status, message);
            }
        });

        expirationField.hideStatusIndicator();

        zipField.setListener(new ValidationInputWidget.ValidationListener() {

            @Override
            public void onTextChanged(String text) {
                presenter.onZipTextChanged(text);
            }

            @Override
            public void onFocusLost(String text) {
                // ignored
            }

            @Override
            public void onValidated(boolean status, String message) {
                presenter.onZipValidated(status, message);
            }
        });

        zipField.hideStatusIndicator();
        // Each field's rule; its verdict comes to onValidated as the user types.
        nameField.setValidator(CardUtils::isValidName);
        expirationField.setValidator(CardUtils::isValidExpiry);
        zipField.setValidator(CardUtils::isValidZip);
        expiredText = findViewById(R.id.edit_payment_card_text_expired);
        lastFourText = findViewById(R.id.edit_payment_card_text_last_four_digits);

        View deleteButton = findViewById(R.id.edit_payment_card_button_delete);
        // The delete button is null-checked because the layout may not contain it.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this::onDeleteClicked);
        }

        saveButton = findViewById(R.id.edit_payment_card_button_save);
        saveButton.setOnClickListener(this::onSaveClicked);

        // Each extra is read only when both the intent and its extras exist; otherwise loadCard
        // receives null and paymentOptionsEnabled keeps false.
        CreditCard profilePaymentCard = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            profilePaymentCard = getIntent().getExtras().getParcelable("EXTRA_PAYMENT_CARD");
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            paymentOptionsEnabled = getIntent().getExtras().getBoolean("EXTRA_PAYMENT_OPTIONS");
        }

        // Created before loadCard so notifyPaymentOptions has a helper ready whenever the
        // presenter calls it.
        optionsHelper = new PaymentOptionsHelper(this);
        presenter.loadCard(profilePaymentCard);
    }

    /**
     * Lifecycle clean-up
     */
    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onDestroy();
        // Detaching the presenter and dropping the callbacks keeps later presenter results and
        // keyboard events away from this destroyed screen.
        presenter.detachView();
        unregisterActivityCallbacks();
    }

    /**
     * Dismiss the open delete dialog
     */
    @Override
    public void hideDeleteDialog() {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    /**
     * Attach the expiration date formatter and the length watcher to the expiration field
     */
    @Override
    public void addValidators() {
        // The expiry formatter shapes what the user types, so onExpirationTextChanged and saveCard
        // receive formatted text; the length watcher is given the zip field's input and 5.
        expirationField.addInputTextWatcher(new CardNumberFormatter.ExpirationDateFormatter());
        expirationField.addInputTextWatcher(new InputLengthFilter.LengthFilterWatcher(zipField.getInputField(), 5));
    }

    protected void applySplitTreatment(SplitTreatment treatment) {
        // When editing is disabled, all three fields go to information state and save is hidden;
        // otherwise they return to error-state display and save is shown, so a later treatment can
        // undo an earlier lock.
        if (treatment.isPaymentCardEditDisabled()) {
            nameField.applyInformationState(false);
            expirationField.applyInformationState(false);
            zipField.applyInformationState(false);
            saveButton.hide();
        } else {
            nameField.showErrorState();
            expirationField.showErrorState();
            zipField.showErrorState();
            saveButton.show();
        }
    }

    /**
     * Show delete confirmation dialog
     */
    @Override
    public void showDeleteDialog() {
        // Builds a new dialog each call; positive runs onDeleteConfirmed and negative runs
        // onDeleteCancelled, and both only report to the presenter.
        deleteDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.edit_payment_card_dialog_title_delete)
                .setMessage(R.string.edit_payment_card_dialog_message_delete)
                .setPositiveButton(R.string.manage_gift_card_button_delete, this::onDeleteConfirmed)
                .setNegativeButton(R.string.edit_payment_card_dialog_button_negative_delete, this::onDeleteCancelled)
                .create();
        deleteDialog.show();
    }

    /**
     * Populate each field with the data from the credit card
     *
     * @param creditCard the credit card to show
     */
    @Override
    public void populateCard(CreditCard creditCard) {
        // Name and zip are written only when the card has a non-empty value, leaving the field's
        // current text otherwise; expiration is always written from formatExpiry.
        if (nameField != null && !TextUtils.isEmpty(creditCard.getCardHolder())) {
            nameField.getInputField().setText(creditCard.getCardHolder());
        }

        if (expirationField != null) {
            CreditCard.Expiry expiry = creditCard.getExpiry();
            String formattedExpiration = CardNumberFormatter.formatExpiry(expiry);
            expirationField.getInputField().setText(formattedExpiration);
        }

        if (zipField != null && !TextUtils.isEmpty(creditCard.getPostalCode())) {
            zipField.getInputField().setText(creditCard.getPostalCode());
        }

        // The expired label starts from the card's own expiry; showExpiredText and hideExpiredText
        // let the presenter change it afterwards.
        boolean showExpired = CardNumberFormatter.isExpired(creditCard.getExpiry());
        if (showExpired) {
            expiredText.setVisibility(View.VISIBLE);
        } else {
            expiredText.setVisibility(View.GONE);
        }

        // The brand icon becomes the left compound drawable; the zeros leave the other three sides
        // without a drawable.
        lastFourText.setText(CardNumberFormatter.formatLastFourDigits(creditCard.getLast4Digits()));
        lastFourText.setCompoundDrawablesWithIntrinsicBounds(
                CardNumberFormatter.getBrandIcon(creditCard.getBrand()), 0, 0, 0);
    }

    /**
     * Listener for the save button; passes the field values to the presenter
     */
    private void onSaveClicked(View v) {
        // Field texts are sent as typed, expiry already shaped by its formatter; the presenter
        // decides whether they are valid.
        String name = nameField.getInputFieldText();
        String expiry = expirationField.getInputFieldText();
        String zip = zipField.getInputFieldText();
        presenter.saveCard(name, expiry, zip);
    }

    /**
     * Listener for when the delete button is clicked
     */
    private void onDeleteClicked(View v) {
        // The click only asks the presenter; deletion itself is requested only from the dialog's
        // positive button via confirmDelete.
        presenter.onDeleteRequested();
    }

    /**
     * Confirm the delete operation
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        presenter.confirmDelete();
    }

    /**
     * Cancel the delete operation
     */
    private void onDeleteCancelled(DialogInterface dialog, int which) {
        presenter.cancelDelete();
    }

    @Override
    public void clearZipError() {
        zipField.hideErrorMessage();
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
    public void showNameError() {
        nameField.showErrorMessage();
    }

    @Override
    public void clearExpirationError() {
        expirationField.hideErrorMessage();
    }

    @Override
    public void disableSaveButton() {
        saveButton.disable();
    }

    @Override
    public void showExpiredText() {
        expiredText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExpiredText() {
        expiredText.setVisibility(View.GONE);
    }

    @Override
    public void enableSaveButton() {
        saveButton.enable();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void showZipError() {
        zipField.showErrorMessage();
    }

    @Override
    public void onKeyboardShown(int height) {
        // While the keyboard is up, the scroll view is placed above the save button and the spacer
        // is removed so the fields stay visible over the button; the height argument is not used.
        RelativeLayout.LayoutParams updated = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        updated.addRule(RelativeLayout.ABOVE, R.id.edit_payment_card_button_save);

        scrollView.setLayoutParams(updated);
        scrollSpacer.setVisibility(View.GONE);
        saveButton.setStyle("keyboard");
    }

    @Override
    public void onKeyboardHidden() {
        // Undoes onKeyboardShown: drops the ABOVE rule, restores the spacer and returns the button
        // to the "pill" style.
        RelativeLayout.LayoutParams updated = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        updated.removeRule(RelativeLayout.ABOVE);

        scrollView.setLayoutParams(updated);
        scrollSpacer.setVisibility(View.VISIBLE);
        saveButton.setStyle("pill");
    }

    @Override
    public void notifyPaymentOptions() {
        // The helper is shown only when the screen was launched with enablePaymentOptions true.
        if (paymentOptionsEnabled) {
            optionsHelper.show();
        }
    }
}
