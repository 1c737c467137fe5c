/*
 * Edits the recipient part of a gift: name, phone or email, and message. It is started for a
 * result with request code 10, either empty or carrying an existing CreateGiftRequest under
 * "EXTRA_CREATE_GIFT_REQUEST". The presenter receives that request in onCreate and then drives the
 * form through the view setters, the character counter, save-button enabling and phone-length
 * limits. Text watchers and click listeners are built around this activity. Filling from contacts
 * runs through permission checks, a request with code 1, and a contact picker with code 2. When a
 * contact has several numbers or addresses, they are offered in a dialog. returnResult ends the
 * flow, handing back the request under the same extra key.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.CtaButton;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectGiftRecipientActivity extends BaseActivity
        implements SelectGiftRecipientView, BaseActivity.ActivityCallbacks {

    @Inject
    SelectGiftRecipientPresenter presenter;

    private View scrollView;
    private View scrollSpace;

    /**
     * The fields are package-private rather than private, so other classes in this package can
     * reach them.
     */
    EditText nameField;
    EditText phoneOrEmailField;
    EditText messageField;

    private TextView remainingCharsText;
    private CtaButton saveButton;
    private View contactPickerButton;

    /**
     * The picker dialog is kept in a field so onDestroy can dismiss it if it is still showing,
     * which stops it outliving the activity's window.
     */
    private AlertDialog phoneOrEmailDialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelectGiftRecipientActivity.class);
        // Both entry points use request code 10, so the caller handles an edit and a fresh entry
        // the same way.
        activity.startActivityForResult(intent, 10);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    public static void startWithRequest(Activity activity, CreateGiftRequest request) {
        Intent intent = new Intent(activity, SelectGiftRecipientActivity.class);
        // The request uses the same key that onCreate reads and returnResult writes.
        intent.putExtra("EXTRA_CREATE_GIFT_REQUEST", request);
        activity.startActivityForResult(intent, 10);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gift_recipient);
        transitionType = "PUSH";

        // The activity registers for keyboard shown/hidden callbacks here, and onDestroy
        // unregisters them.
        registerActivityCallbacks((BaseActivity.ActivityCallbacks) this);

        scrollView = findViewById(R.id.select_gift_recipient_scroll);
        scrollSpace = findViewById(R.id.select_gift_recipient_space_scroll);

        nameField = (EditText) findViewById(R.id.select_gift_recipient_field_name);
        nameField.addTextChangedListener(new NameTextWatcher(this));

        phoneOrEmailField = (EditText) findViewById(R.id.select_gift_recipient_field_phone_or_email);
        // The formatting watcher is added first and the PhoneTextWatcher second, so the formatter
        // is registered ahead of it on the same field.
        phoneOrEmailField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        phoneOrEmailField.addTextChangedListener(new PhoneTextWatcher(this));

        messageField = (EditText) findViewById(R.id.select_gift_recipient_field_message);
        messageField.addTextChangedListener(new MessageTextWatcher(this));

        remainingCharsText = (TextView) findViewById(R.id.select_gift_recipient_text_remaining_number_of_characters);

        saveButton = (CtaButton) findViewById(R.id.select_gift_recipient_button_save);
        saveButton.setOnClickListener(new SaveButtonClickListener(this));

        contactPickerButton = findViewById(R.id.select_gift_recipient_button_contact_picker);
        contactPickerButton.setOnClickListener(new ContactPickerClickListener(this));

        getAnalytics().trackEvent("gifts", "addRecipient", "view", null);

        // The presenter is attached before setRequest, so it can fill the fields at once. The
        // request stays null when the screen was opened through start, or when the intent has no
        // extras.
        presenter.attachView(this);

        CreateGiftRequest request = null;
        Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                request = extras.getParcelable("EXTRA_CREATE_GIFT_REQUEST");
            }
        }

        presenter.setRequest(request);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before teardown. Unlike the other screens, the presenter is
        // detached here before the base class's onDestroy.
        if (phoneOrEmailDialog != null && phoneOrEmailDialog.isShowing()) {
            phoneOrEmailDialog.dismiss();
        }
        presenter.detachView();
        Callback.onDestroy(this);
        super.onDestroy();
        unregisterActivityCallbacks();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        super.onPause();
        // The presenter is told to pause after the base class has paused.
        presenter.pause();
    }

    /**
     * The keyboard-shown and keyboard-hidden handlers are exact mirrors: the ABOVE rule, the
     * spacer and the button style change together. A change to one must be repeated in the other.
     */
    @Override
    public void onKeyboardShown(int heightDiff) {
        // Keep the form above the save button while the keyboard is open
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.select_gift_recipient_button_save);
        scrollView.setLayoutParams(layoutParams);
        scrollSpace.setVisibility(View.GONE);
        saveButton.setStyle("keyboard");
    }

    @Override
    public void onKeyboardHidden() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ABOVE);
        scrollView.setLayoutParams(layoutParams);
        scrollSpace.setVisibility(View.VISIBLE);
        saveButton.setStyle("pill");
    }

    @Override
    public boolean hasContactsPermission() {
        // A value of 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == 0;
    }

    @Override
    public boolean shouldShowContactsRationale() {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void requestContactsPermission() {
        // Request code 1 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, because only READ_CONTACTS was requested.
        // Denial, or empty arrays when the request was interrupted, takes no action here.
        if (requestCode == 1 && (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            presenter.onContactsPermissionGranted();
        }
    }

    @Override
    public void onPermissionDenied() {
        getAnalytics().trackEvent("gifts", "addRecipient", "click", "deny");

        getApp();

        // This is a one-button dialog. Its OK action goes to PermissionDeniedListener.
        App.showDialog(this, true,
                getString(R.string.select_gift_recipient_permission_denied_dialog_title),
                getString(R.string.select_gift_recipient_permission_denied_dialog_message),
                getString(R.string.ok),
                new PermissionDeniedListener(this)
        );
    }

    @Override
    public void openAppSettings() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // This produces a "package:" URI for this app, which opens its system settings page so the
        // contacts permission can be granted by hand.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivity(intent);
    }

    @Override
    public void openContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Code 2 is matched in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored. On success, the contact URI from the returned
        // intent goes to the presenter.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                Uri contactData = data.getData();
                presenter.onContactPicked(contactData);
            }
        }
    }

    @Override
    public void setNameText(String name) {
        nameField.setText(name);
    }

    @Override
    public void setPhoneText(String phone) {
        phoneOrEmailField.setText(phone);
    }

    @Override
    public void limitPhoneLength() {
        // The limit of 15 replaces every existing filter on the field. removeLengthLimit then
        // clears all filters by setting an empty array.
        InputFilter filter = new InputFilter.LengthFilter(15);
        phoneOrEmailField.setFilters(new InputFilter[] { filter });
    }

    @Override
    public void removeLengthLimit() {
        phoneOrEmailField.setFilters(new InputFilter[] { });
    }

    @Override
    public void focusMessageField() {
        messageField.requestFocus();
    }

    @Override
    public void returnResult(CreateGiftRequest request) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CREATE_GIFT_REQUEST", request);
        // -1 is Activity.RESULT_OK. The caller reads the request back from
        // "EXTRA_CREATE_GIFT_REQUEST".
        setResult(-1, intent);
        finish();
    }

    @Override
    public void setRemainingCharacters(int numChars) {
        remainingCharsText.setText(String.valueOf(numChars));
    }

    @Override
    public void disableSaveButton() {
        saveButton.setEnabled(false);
    }

    @Override
    public void enableSaveButton() {
        saveButton.setEnabled(true);
    }

    @Override
    public void showPhoneOrEmailPicker(List<String> phones, List<String> emails) {
        // Phones come first and emails after, each in list order, and null or empty lists are
        // skipped. For example, 2 phones and 1 email give three rows: indexes 0 and 1 are phones
        // and index 2 is the email.
        List<CharSequence> phoneOrEmailList = new ArrayList<>();

        if (phones != null && !phones.isEmpty()) {
            for (int i = 0; i < phones.size(); i++) {
                phoneOrEmailList.add(phones.get(i));
            }
        }

        if (emails != null && !emails.isEmpty()) {
            for (int i = 0; i < emails.size(); i++) {
                phoneOrEmailList.add(emails.get(i));
            }
        }

        CharSequence[] array = phoneOrEmailList.toArray(new CharSequence[]{});

        phoneOrEmailDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.select_gift_recipient_phone_or_email_selector_dialog_title)
                .setItems(array, new PhoneOptionClickListener(this, array))
                .create();

        phoneOrEmailDialog.show();
    }

    @Override
    public void setMessage(String message) {
        messageField.setText(message);
    }

    @Override
    public void setPhoneOrEmail(String phoneOrEmail) {
        phoneOrEmailField.setText(phoneOrEmail);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
