/*
 * Holds the state of the gift recipient form and drives its view. setRequest seeds the form from
 * an incoming gift request. Text watchers feed in name, phone-or-email and message edits, and each
 * name or contact edit rechecks whether save may be enabled. The contact flow checks the
 * permission first; onContactPicked then reads the chosen contact's name, numbers and addresses
 * from the contacts provider. onSaveClicked returns a new request with the recipient and message,
 * copying amount, image and card id from the incoming one. attachView must run first, since most
 * methods use the view without a null check.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.GiftRecipient;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The recipient form: a name, a phone number (10 digits or more) or an email address, and a
 * message of up to 100 characters. Save is enabled once the name and the contact are valid. A
 * contact from the address book fills the form; with several numbers and addresses the user
 * picks one.
 */
public class SelectGiftRecipientPresenter {
    static final int MAX_MESSAGE_LENGTH = 100;
    static final int MIN_PHONE_DIGITS = 10;

    private final Context context;
    private SelectGiftRecipientView view;
    private CreateGiftRequest request;
    private String name = "";
    private String phoneOrEmail = "";
    private String message = "";
    /**
     * Null until the first phone-or-email edit. After that it is true while the text holds only
     * digits and phone punctuation, so the view's length limit changes only when the mode flips.
     */
    private Boolean phoneMode;

    @Inject
    public SelectGiftRecipientPresenter(Context context) {
        this.context = context;
    }

    public void attachView(SelectGiftRecipientView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** Nothing runs in the background, so there is nothing to stop while paused. */
    public void pause() {
    }

    public void setRequest(CreateGiftRequest incoming) {
        request = incoming;
        // The counter starts at the full 100 and save starts disabled, since name and contact are
        // still empty at this point.
        view.setRemainingCharacters(MAX_MESSAGE_LENGTH);
        updateSave();
        if (incoming != null && incoming.getRecipient() != null) {
            GiftRecipient recipient = incoming.getRecipient();
            view.setNameText(recipient.getName());
            // When the recipient has both a phone and an email, the phone is shown.
            view.setPhoneOrEmail(recipient.getPhone() != null ? recipient.getPhone() : recipient.getEmail());
            view.setMessage(incoming.getMessage());
        }
    }

    public void onNameChanged(String text) {
        // Trimmed, so a name made only of spaces counts as empty and keeps save disabled.
        name = text.trim();
        updateSave();
    }

    public void onPhoneOrEmailChanged(String text) {
        phoneOrEmail = text.trim();
        boolean phone = phoneOrEmail.matches("[0-9()+\\-. ]*");
        if (phoneMode == null || phone != phoneMode) {
            phoneMode = phone;
            if (phone) {
                view.limitPhoneLength();
            } else {
                view.removeLengthLimit();
            }
        }
        updateSave();
    }

    public void onMessageChanged(String text) {
        message = text;
        // Clamped at 0: with 120 characters typed the counter shows 0, not -20.
        view.setRemainingCharacters(Math.max(0, MAX_MESSAGE_LENGTH - text.length()));
    }

    public void onSaveClicked() {
        // The text goes out as the email only when it matches the email pattern; anything else is
        // sent as the phone.
        boolean email = isEmail(phoneOrEmail);
        CreateGiftRequest.Builder builder = new CreateGiftRequest.Builder()
                .withRecipient(new GiftRecipient(name, email ? null : phoneOrEmail, email ? phoneOrEmail : null))
                .withMessage(message);
        // Without an incoming request, only the recipient and the message are set.
        if (request != null) {
            builder.withAmount(request.getAmount())
                    .withImageId(request.getImageId())
                    .withCreditCardId(request.getCreditCardId());
        }
        view.returnResult(builder.build());
    }

    public void onContactPickerClicked() {
        // The checks run in order. If the permission is held, the picker opens. If it was denied
        // and a rationale applies, the dialog leading to settings appears. Otherwise the system
        // permission request is made.
        if (view.hasContactsPermission()) {
            view.openContactPicker();
        } else if (view.shouldShowContactsRationale()) {
            view.onPermissionDenied();
        } else {
            view.requestContactsPermission();
        }
    }

    public void onContactsPermissionGranted() {
        view.openContactPicker();
    }

    /** The user agreed to grant the contacts permission in the app's settings. */
    public void onPermissionDialogConfirmed() {
        view.openAppSettings();
    }

    public void onContactPicked(Uri contactUri) {
        ContentResolver resolver = context.getContentResolver();
        String contactId = null;
        String contactName = null;
        // Only the first row is read, and try-with-resources closes the cursor even if reading
        // throws.
        try (Cursor cursor = resolver.query(contactUri, new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(0);
                contactName = cursor.getString(1);
            }
        }
        // No contact matched the uri, so the form is left unchanged.
        if (contactId == null) {
            return;
        }
        List<String> phones = values(resolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
        List<String> emails = values(resolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, contactId);
        if (contactName != null) {
            view.setNameText(contactName);
        }
        // Two or more values in total, such as one phone and one email, open a picker dialog.
        // Exactly one value fills the field and moves focus to the message. None leaves the field
        // as it was.
        if (phones.size() + emails.size() > 1) {
            view.showPhoneOrEmailPicker(phones, emails);
        } else if (phones.size() == 1) {
            view.setPhoneText(phones.get(0));
            view.focusMessageField();
        } else if (emails.size() == 1) {
            view.setPhoneOrEmail(emails.get(0));
            view.focusMessageField();
        }
    }

    public void onPhoneOrEmailPicked(String value) {
        view.setPhoneOrEmail(value);
        view.focusMessageField();
    }

    private static List<String> values(ContentResolver resolver, Uri table, String column, String idColumn, String id) {
        List<String> values = new ArrayList<>();
        // Selects the column from every data row of the given contact id, passed as a bound
        // argument; a null cursor gives an empty list.
        try (Cursor cursor = resolver.query(table, new String[]{column}, idColumn + " = ?", new String[]{id}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    private void updateSave() {
        // A contact is valid when it is an email, or when in phone mode it has at least 10 digits
        // once non-digits are removed. "(555) 010-999" has 9 digits and fails; "+1 555 010 9999"
        // has 11 and passes.
        boolean contactValid = isEmail(phoneOrEmail)
                || (phoneMode != null && phoneMode && phoneOrEmail.replaceAll("\\D", "").length() >= MIN_PHONE_DIGITS);
        if (!name.isEmpty() && contactValid) {
            view.enableSaveButton();
        } else {
            view.disableSaveButton();
        }
    }
}
