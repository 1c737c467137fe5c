/*
 * Lets the presenter drive the add-card screen: error and status calls for each field, the
 * save-button state, and the two ways a save ends, onCardSaved or returnSavedCard.
 */
package z9;

import androidx.annotation.StringRes;

import io.card.payment.CreditCard;

/**
 * The add-card form. Status codes for the set*Status methods: 0 valid, 1 invalid, 2 not checked.
 */
public interface AddPaymentCardView {
    void fillFromScannedCard(CreditCard scannedCard);

    void onCardSaved();

    void returnSavedCard(com.privaria.bff.mobile.client.model.CreditCard savedCard);

    void clearFields();

    void refreshScanButton();

    void enableSaveButton();

    void disableSaveButton();

    /**
     * The only error call that takes a message, because the presenter also uses it for save
     * failures from the gateway or the backend.
     */
    void showNumberError(@StringRes int resId);

    void clearNumberError();

    void setNumberStatus(int status);

    void showNameError();

    void clearNameError();

    void setNameStatus(int status);

    void showExpirationError();

    void clearExpirationError();

    void setExpirationStatus(int status);

    void showCvvError();

    void clearCvvError();

    void setCvvStatus(int status);

    void showZipError();

    void clearZipError();

    void setZipStatus(int status);
}
