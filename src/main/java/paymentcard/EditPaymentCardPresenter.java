/*
 * Presenter for the edit-card screen. loadCard keeps the saved card and seeds the name, expiry and
 * zip text from it, and after that each text change decides again whether save is offered.
 * saveCard checks all three fields once more, then sends an update carrying the card's id and its
 * current preferred flag; confirmDelete sends a delete instead. Both requests share the busy flag,
 * which holds off a second request, and the same callback, which closes the screen on success and
 * offers save again on failure. attachView has to come before loadCard, because loadCard calls the
 * view straight away.
 */
package paymentcard;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardUpdate;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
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
    /**
     * Field text is kept non-null; loadCard maps a missing holder or postal code to empty text.
     */
    private String name = "";
    private String expiration = "";
    private String zip = "";
    /**
     * True while a save or delete is in flight; set before the request is sent and cleared on both
     * callback paths.
     */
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
        // A missing holder becomes empty text, matching nullToEmpty in updateSaveButton, so a
        // freshly loaded card counts as unchanged.
        name = card.getCardHolder() != null ? card.getCardHolder() : "";
        // Held in the same text form the field shows, so an untouched field compares equal to the
        // stored expiry.
        expiration = CardNumberFormatter.formatExpiry(card.getExpiry());
        zip = card.getPostalCode() != null ? card.getPostalCode() : "";
        view.addValidators();
        view.populateCard(card);
        // Nothing has changed yet, so save starts off disabled.
        view.disableSaveButton();
    }

    public void onNameTextChanged(String text) {
        name = text;
        updateSaveButton();
    }

    /** The field's verdict as the user types: its error shows while the name is not valid. */
    public void onNameValidated(boolean valid, String text) {
        showVerdict(valid, view::clearNameError, view::showNameError);
    }

    public void onExpirationTextChanged(String text) {
        expiration = text;
        updateSaveButton();
    }

    /** A date that has passed also shows the card as expired. */
    public void onExpirationValidated(boolean valid, String text) {
        // Decided from the raw text regardless of the validator's verdict, so the expired note and
        // the format error are set independently.
        if (CardNumberFormatter.isExpired(CardNumberFormatter.parseExpiry(text))) {
            view.showExpiredText();
        } else {
            view.hideExpiredText();
        }
        showVerdict(valid, view::clearExpirationError, view::showExpirationError);
    }

    public void onZipTextChanged(String text) {
        zip = text;
        updateSaveButton();
    }

    public void onZipValidated(boolean valid, String text) {
        showVerdict(valid, view::clearZipError, view::showZipError);
    }

    public void saveCard(String name, String expiration, String zip) {
        // Combined with &= rather than &&, so every field shows its own error even when an earlier
        // field has already failed.
        boolean valid = checkName(name);
        valid &= checkExpiration(expiration);
        valid &= checkZip(zip);
        // The field errors are updated before this guard, so a save pressed while busy still
        // refreshes the error labels.
        if (!valid || busy || card == null) {
            return;
        }
        busy = true;
        view.disableSaveButton();
        // The name is trimmed to match the trimmed comparison in updateSaveButton, and the card's
        // preferred flag is carried over unchanged.
        CreditCardUpdate update = new CreditCardUpdate.Builder(card.getId())
                .withCardHolder(name.trim())
                .withExpiry(CardNumberFormatter.parseExpiry(expiration))
                .withPostalCode(zip)
                .withPreferred(card.isPreferred())
                .withUserConsent(true)
                .build();
        bffService.updateCreditCard2(card.getId(), update, finishing());
    }

    public void onDeleteRequested() {
        view.showDeleteDialog();
    }

    public void cancelDelete() {
        view.hideDeleteDialog();
    }

    public void confirmDelete() {
        view.hideDeleteDialog();
        // The dialog closes even when the delete is then ignored.
        if (busy || card == null) {
            return;
        }
        busy = true;
        view.disableSaveButton();
        bffService.deleteCreditCard2(card.getId(), finishing());
    }

    /** A save or delete: the screen closes once it is done, and offers save again if it fails. */
    private MainThreadCallback<Void> finishing() {
        return new MainThreadCallback<Void>() {
            @Override
            protected void onAnswer(Void result) {
                finished();
            }

            @Override
            protected void onFailure(Throwable error) {
                // Clearing busy and re-running updateSaveButton offers save again only if the
                // fields still differ from the card and are valid.
                busy = false;
                updateSaveButton();
            }
        };
    }

    private void finished() {
        busy = false;
        // The reply can arrive after detachView, in which case only busy is reset.
        if (view != null) {
            view.notifyPaymentOptions();
            view.closeScreen();
        }
    }

    private void updateSaveButton() {
        if (view == null || card == null) {
            return;
        }
        // Example: the stored holder is null and the field holds "  ", which trims to "" and
        // equals "", so nothing has changed; typing "Ann " trims to "Ann" and counts as a change.
        boolean changed = !name.trim().equals(nullToEmpty(card.getCardHolder()))
                || !expiration.equals(CardNumberFormatter.formatExpiry(card.getExpiry()))
                || !zip.equals(nullToEmpty(card.getPostalCode()));
        // Validity is checked on the untrimmed name, while the change test uses the trimmed one.
        if (changed && !busy && CardUtils.isValidName(name) && CardUtils.isValidExpiry(expiration)
                && CardUtils.isValidZip(zip)) {
            view.enableSaveButton();
        } else {
            view.disableSaveButton();
        }
    }

    private boolean checkName(String text) {
        return showVerdict(CardUtils.isValidName(text), view::clearNameError, view::showNameError);
    }

    private boolean checkExpiration(String text) {
        return showVerdict(CardUtils.isValidExpiry(text), view::clearExpirationError, view::showExpirationError);
    }

    private boolean checkZip(String text) {
        return showVerdict(CardUtils.isValidZip(text), view::clearZipError, view::showZipError);
    }

    /** A card form field's verdict: its error is cleared when valid and shown when not. */
    public static boolean showVerdict(boolean valid, Runnable clearError, Runnable showError) {
        if (valid) {
            clearError.run();
        } else {
            showError.run();
        }
        return valid;
    }

    private static String nullToEmpty(String text) {
        return text != null ? text : "";
    }
}
