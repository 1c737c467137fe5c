/*
 * What the recipient presenter asks of its screen: permission checks and requests, opening the
 * picker and settings, filling form fields, the phone length limit, the remaining message
 * characters, the save button state, the phone-or-email picker and returning the finished request.
 */
package com.syrafen.privaria.ui.screen.selectgiftrecipient;

import com.privaria.bff.mobile.client.model.CreateGiftRequest;

import java.util.List;

/**
 * The gift recipient form as its presenter sees it.
 */
public interface SelectGiftRecipientView {
    boolean hasContactsPermission();

    boolean shouldShowContactsRationale();

    void requestContactsPermission();

    void onPermissionDenied();

    void openAppSettings();

    void openContactPicker();

    void setNameText(String name);

    void setPhoneText(String phone);

    void limitPhoneLength();

    void removeLengthLimit();

    void focusMessageField();

    void returnResult(CreateGiftRequest request);

    void setRemainingCharacters(int numChars);

    void disableSaveButton();

    void enableSaveButton();

    void showPhoneOrEmailPicker(List<String> phones, List<String> emails);

    void setMessage(String message);

    void setPhoneOrEmail(String phoneOrEmail);
}
