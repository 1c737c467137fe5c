package paymentcard;

import com.privaria.bff.mobile.client.model.CreditCard;

/**
 * The edit-card form: holder name, expiry and postal code of a saved card, and its deletion.
 */
public interface EditPaymentCardView {
    void addValidators();

    void populateCard(CreditCard creditCard);

    void showExpiredText();

    void hideExpiredText();

    void showNameError();

    void clearNameError();

    void showExpirationError();

    void clearExpirationError();

    void showZipError();

    void clearZipError();

    void enableSaveButton();

    void disableSaveButton();

    void showDeleteDialog();

    void hideDeleteDialog();

    void notifyPaymentOptions();

    void closeScreen();
}
