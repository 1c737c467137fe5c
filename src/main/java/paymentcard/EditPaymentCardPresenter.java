package paymentcard;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardUpdate;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.util.CardUtils;

import javax.inject.Inject;

import util.CardNumberFormatter;

/**
 * Edits a saved card: the holder name, expiry and postal code can change (the number cannot), and
 * the card can be deleted after a confirmation. Save is offered once something changed and every
 * field is valid.
 */
public class EditPaymentCardPresenter {
    private final BffService bffService;

    private EditPaymentCardView view;
    private CreditCard card;
    private String name = "";
    private String expiration = "";
    private String zip = "";
    private boolean busy;

    @Inject
    public EditPaymentCardPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(EditPaymentCardView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** A screen opened without a card has nothing to edit and closes. */
    public void loadCard(CreditCard card) {
        if (card == null) {
            view.closeScreen();
            return;
        }
        this.card = card;
        name = card.getCardHolder() != null ? card.getCardHolder() : "";
        expiration = CardNumberFormatter.formatExpiry(card.getExpiry());
        zip = card.getPostalCode() != null ? card.getPostalCode() : "";
        view.addValidators();
        view.populateCard(card);
        view.disableSaveButton();
    }

    public void onNameTextChanged(String text) {
        name = text;
        if (CardUtils.isValidName(text)) {
            view.clearNameError();
        }
        updateSaveButton();
    }

    /** Checked when the field loses the focus. */
    public void onNameValidated(boolean hasFocus, String text) {
        if (!hasFocus) {
            checkName(text);
        }
    }

    public void onExpirationTextChanged(String text) {
        expiration = text;
        if (CardUtils.isValidExpiry(text)) {
            view.clearExpirationError();
            view.hideExpiredText();
        }
        updateSaveButton();
    }

    public void onExpirationValidated(boolean hasFocus, String text) {
        if (!hasFocus) {
            checkExpiration(text);
        }
    }

    public void onZipTextChanged(String text) {
        zip = text;
        if (CardUtils.isValidZip(text)) {
            view.clearZipError();
        }
        updateSaveButton();
    }

    public void onZipValidated(boolean hasFocus, String text) {
        if (!hasFocus) {
            checkZip(text);
        }
    }

    public void saveCard(String name, String expiration, String zip) {
        boolean valid = checkName(name);
        valid &= checkExpiration(expiration);
        valid &= checkZip(zip);
        if (!valid || busy || card == null) {
            return;
        }
        busy = true;
        view.disableSaveButton();
        CreditCardUpdate update = new CreditCardUpdate.Builder(card.getId())
                .withCardHolder(name.trim())
                .withExpiry(CardNumberFormatter.parseExpiry(expiration))
                .withPostalCode(zip)
                .withPreferred(card.isPreferred())
                .withUserConsent(true)
                .build();
        bffService.updateCreditCard2(card.getId(), update, new MainThreadCallback<Void>() {
            @Override
            protected void onDone() {
                finished();
            }

            @Override
            protected void onFailed(boolean forbidden) {
                busy = false;
                updateSaveButton();
            }
        });
    }

    public void onDeleteRequested() {
        view.showDeleteDialog();
    }

    public void cancelDelete() {
        view.hideDeleteDialog();
    }

    public void confirmDelete() {
        view.hideDeleteDialog();
        if (busy || card == null) {
            return;
        }
        busy = true;
        view.disableSaveButton();
        bffService.deleteCreditCard2(card.getId(), new MainThreadCallback<Void>() {
            @Override
            protected void onDone() {
                finished();
            }

            @Override
            protected void onFailed(boolean forbidden) {
                busy = false;
                updateSaveButton();
            }
        });
    }

    private void finished() {
        busy = false;
        if (view != null) {
            view.notifyPaymentOptions();
            view.closeScreen();
        }
    }

    private void updateSaveButton() {
        if (view == null || card == null) {
            return;
        }
        boolean changed = !name.trim().equals(nullToEmpty(card.getCardHolder()))
                || !expiration.equals(CardNumberFormatter.formatExpiry(card.getExpiry()))
                || !zip.equals(nullToEmpty(card.getPostalCode()));
        if (changed && !busy && CardUtils.isValidName(name) && CardUtils.isValidExpiry(expiration)
                && CardUtils.isValidZip(zip)) {
            view.enableSaveButton();
        } else {
            view.disableSaveButton();
        }
    }

    private boolean checkName(String text) {
        boolean valid = CardUtils.isValidName(text);
        if (valid) {
            view.clearNameError();
        } else {
            view.showNameError();
        }
        return valid;
    }

    private boolean checkExpiration(String text) {
        boolean valid = CardUtils.isValidExpiry(text);
        if (valid) {
            view.clearExpirationError();
        } else {
            view.showExpirationError();
        }
        return valid;
    }

    private boolean checkZip(String text) {
        boolean valid = CardUtils.isValidZip(text);
        if (valid) {
            view.clearZipError();
        } else {
            view.showZipError();
        }
        return valid;
    }

    private static String nullToEmpty(String text) {
        return text != null ? text : "";
    }
}
