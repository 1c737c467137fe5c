/*
 * Tracks the five card fields, checks each one through CardUtils, and keeps the save button
 * enabled only while all of them pass and no save is running. Saving is a chain of asynchronous
 * steps: saveCard calls the gateway's requestEncryptionNonce, then addWithToken sends the token to
 * the API service, then onCardAdded may fetch the card list. Every failure along the chain ends in
 * failed, which clears saving. attachView must come before initialize and before any field
 * callback, because those call the view without a null check; only the asynchronous ends check for
 * a detached view.
 */
package z9;

import static util.ActivityUtils.isBlank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.privaria.bff.mobile.client.model.CreateCreditCard;
import com.privaria.bff.mobile.client.model.CreateCreditCardWithToken;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardIdentity;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.DeviceInfo;
import com.privaria.bff.mobile.client.model.PayeezyResult;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.payeezymodule.PayeezyClient;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.CardUtils;

import java.util.Collections;
import java.util.function.IntConsumer;

import javax.inject.Inject;

import payment.CardDetails;
import payment.CardType;
import paymentcard.EditPaymentCardPresenter;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.CardNumberFormatter;

/**
 * Checks the add-card form field by field and saves the card: the payment gateway client turns
 * the card into a one-time token (card session from the backend, encrypted fields, account token),
 * and the backend stores the card under that token. The number, CVV and expiry never reach the
 * backend.
 */
public class AddPaymentCardPresenter {
    /**
     * Status codes passed to the view's set*Status methods; their values match the ones listed on
     * AddPaymentCardView.
     */
    static final int VALID = 0;
    static final int INVALID = 1;
    static final int UNCHECKED = 2;

    private final BffService bffService;
    private final APIService apiService;
    private final PayeezyClient payeezyClient;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private AddPaymentCardView view;
    private boolean returnSavedCard;
    private boolean finishOnSave;
    private boolean saveCardChecked;
    /**
     * True from the start of a save until it succeeds or fails; while true it blocks a second save
     * and keeps the button disabled.
     */
    private boolean saving;

    /**
     * The latest text of each field, kept so updateSaveButton can judge the whole form after any
     * single change; all start empty, so the button starts disabled.
     */
    private String name = "";
    private String number = "";
    private String expiration = "";
    private String cvv = "";
    private String zip = "";

    @Inject
    public AddPaymentCardPresenter(BffService bffService, APIService apiService, PayeezyClient payeezyClient,
                                   Context context) {
        this.bffService = bffService;
        this.apiService = apiService;
        this.payeezyClient = payeezyClient;
        this.context = context;
    }

    public void attachView(AddPaymentCardView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * returnSavedCard: the caller wants the saved card back (it opened the form for a result);
     * otherwise the screen decides itself where to go once the card is saved, and unless it then
     * finishes (finishOnSave) its fields are cleared.
     */
    public void initialize(boolean returnSavedCard, boolean finishOnSave) {
        this.returnSavedCard = returnSavedCard;
        this.finishOnSave = finishOnSave;
        view.refreshScanButton();
        updateSaveButton();
    }

    public void setSaveCardChecked(boolean checked) {
        saveCardChecked = checked;
    }

    public void onCardScanned(io.card.payment.CreditCard scannedCard) {
        if (view != null && scannedCard != null) {
            view.fillFromScannedCard(scannedCard);
        }
    }

    /** Checked when the user leaves the field having changed it. */
    public void onNameChanged(String text) {
        // Blank text is not checked, so leaving an empty field shows no error until the user tries
        // to save.
        if (!isBlank(text)) {
            checkName(text);
        }
    }

    /** The field's verdict as the user types: a valid name is marked so, any other is not yet checked. */
    public void onNameValidated(boolean valid, String text) {
        name = text;
        showTyped(valid, view::clearNameError, view::setNameStatus);
    }

    public void onNumberChanged(String text) {
        if (!isBlank(text)) {
            checkNumber(text);
        }
    }

    public void onNumberValidated(boolean valid, String text) {
        number = text;
        // The allowed CVV length follows the number's brand.
        if (!isBlank(cvv)) {
            // The typed CVV is judged again against the new number; if it no longer fits, it is
            // marked unchecked rather than shown as an error.
            view.setCvvStatus(CardUtils.isValidCvv(cvv, text) ? VALID : UNCHECKED);
        }
        showTyped(valid, view::clearNumberError, view::setNumberStatus);
    }

    public void onExpirationChanged(String text) {
        if (!isBlank(text)) {
            checkExpiration(text);
        }
    }

    public void onExpirationValidated(boolean valid, String text) {
        expiration = text;
        showTyped(valid, view::clearExpirationError, view::setExpirationStatus);
    }

    public void onCvvChanged(String text, String cardNumber) {
        if (!isBlank(text)) {
            checkCvv(text, cardNumber);
        }
    }

    public void onCvvValidated(boolean valid, String text, String cardNumber) {
        cvv = text;
        showTyped(valid, view::clearCvvError, view::setCvvStatus);
    }

    public void onZipChanged(String text) {
        if (!isBlank(text)) {
            checkZip(text);
        }
    }

    public void onZipValidated(boolean valid, String text) {
        zip = text;
        showTyped(valid, view::clearZipError, view::setZipStatus);
    }

    /**
     * A valid field drops any earlier error, but an invalid one is only marked unchecked, so no
     * error appears while the user is still typing.
     */
    private void showTyped(boolean valid, Runnable clearError, IntConsumer setStatus) {
        if (valid) {
            clearError.run();
        }
        setStatus.accept(valid ? VALID : UNCHECKED);
        updateSaveButton();
    }

    /**
     * Every field is checked again; any that fails shows its error and nothing is sent. The card
     * is kept for later payments when the user agreed to it (or was not asked).
     */
    public void saveCard(String name, String number, String expiration, String cvv, String zip,
                         boolean saveChecked) {
        this.name = name;
        this.number = number;
        this.expiration = expiration;
        this.cvv = cvv;
        this.zip = zip;
        // The &= operator does not short-circuit, so every check runs even after one fails, and
        // every invalid field shows its error at once.
        boolean valid = checkName(name);
        valid &= checkNumber(number);
        valid &= checkExpiration(expiration);
        valid &= checkCvv(cvv, number);
        valid &= checkZip(zip);
        // If a save is already running, this call does nothing, so a double tap sends the card
        // only once.
        if (!valid || saving) {
            updateSaveButton();
            return;
        }
        saving = true;
        view.disableSaveButton();

        // The formatted number has spaces between its digit groups; the gateway gets the bare
        // digits, for example "1234 5678" becomes "12345678".
        final String digits = number.replace(" ", "");
        final CardType type = CardNumberFormatter.detectCardType(digits);
        final CreditCard.Expiry expiry = CardNumberFormatter.parseExpiry(expiration);
        final String holder = name.trim();
        // Consent comes from the argument or from the stored checkbox state, so either one being
        // set is enough.
        final boolean consent = saveChecked || saveCardChecked;
        CardDetails card = new CardDetails(digits, cvv, expiry, holder, zip, type);
        payeezyClient.requestEncryptionNonce(deviceInfo(), card, new PayeezyClient.Callback() {
            @Override
            public void result(PayeezyResult result) {
                // The backend request carries the brand, holder, expiry, zip and consent, but no
                // number or CVV; the gateway token takes their place.
                CreateCreditCard creditCard = new CreateCreditCard.Builder()
                        .withBrand(type.getValue())
                        .withCardHolder(holder)
                        .withExpiry(expiry)
                        .withPostalCode(zip)
                        .withUserConsent(consent)
                        .build();
                // Both the account token and the session token id from the gateway result are
                // passed on to the backend call.
                addWithToken(new CreateCreditCardWithToken(creditCard, result.getToken()), result.getSessionTokenId());
            }

            @Override
            public void hostUnreachable() {
                failed(R.string.add_payment_card_error_network);
            }

            @Override
            public void error(Exception e) {
                failed(R.string.add_payment_card_error_generic);
            }

            // For example, code 422 shows the declined message, and 503 shows the generic one.
            @Override
            public void unexpectedResponse(int code, String body) {
                // The gateway answers 4xx when it refuses the card itself.
                failed(code >= 400 && code < 500 ? R.string.add_payment_card_error_declined
                        : R.string.add_payment_card_error_generic);
            }

            @Override
            public void successResponse(int code, String body) {
                failed(R.string.add_payment_card_error_generic);
            }

            @Override
            public void serverError(int code, String body) {
                failed(R.string.add_payment_card_error_generic);
            }
        });
    }

    private void addWithToken(CreateCreditCardWithToken request, String sessionTokenId) {
        apiService.addCreditCardWithToken(request, sessionTokenId).enqueue(new Callback<CreditCardIdentity>() {
            @Override
            public void onResponse(Call<CreditCardIdentity> call, Response<CreditCardIdentity> response) {
                // Posting to the main looper makes sure the view calls and the saving flag are
                // handled on the main thread, whatever thread this callback runs on.
                main.post(() -> {
                    if (response.isSuccessful() && response.body() != null) {
                        onCardAdded(response.body().getId());
                    } else {
                        // Uses the same split as the gateway: a 4xx means the card was refused and
                        // anything else is generic; a 2xx with an empty body also ends up here.
                        failed(response.code() >= 400 && response.code() < 500
                                ? R.string.add_payment_card_error_declined : R.string.add_payment_card_error_generic);
                    }
                });
            }

            @Override
            public void onFailure(Call<CreditCardIdentity> call, Throwable t) {
                main.post(() -> failed(R.string.add_payment_card_error_network));
            }
        });
    }

    /** A caller that wants the card back gets it as the backend lists it (id, brand, last four). */
    private void onCardAdded(String id) {
        // When no caller is waiting for the card, the id is not needed and no list request is
        // made.
        if (!returnSavedCard) {
            saving = false;
            if (view != null) {
                // A screen that stays behind the next one is left empty for another card.
                if (!finishOnSave) {
                    view.clearFields();
                }
                view.onCardSaved();
            }
            return;
        }
        // The add call returns only an id, so the full card list is fetched and searched for that
        // id to hand back a complete card.
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList list) {
                for (CreditCard card : list.getCards()) {
                    if (id != null && id.equals(card.getId())) {
                        saving = false;
                        if (view != null) {
                            view.returnSavedCard(card);
                        }
                        return;
                    }
                }
                // If the id is not in the list, the save is reported as failed.
                failed(R.string.add_payment_card_error_generic);
            }

            @Override
            protected void onFailure(Throwable error) {
                failed(R.string.add_payment_card_error_generic);
            }
        });
    }

    /**
     * Every error is shown under the number field, whichever step failed; updateSaveButton enables
     * the button again if the fields are still valid.
     */
    private void failed(int message) {
        saving = false;
        if (view != null) {
            view.showNumberError(message);
            updateSaveButton();
        }
    }

    private DeviceInfo deviceInfo() {
        // The device identity sent with the nonce request is the platform's per-device id plus a
        // fixed platform name.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceInfo(id, "ANDROID", Collections.emptyList());
    }

    private void updateSaveButton() {
        if (view == null) {
            return;
        }
        // The CVV is judged against the number because the length it may have depends on the
        // card's brand.
        boolean complete = CardUtils.isValidName(name) && CardUtils.isValidNumber(number)
                && CardUtils.isValidExpiry(expiration) && CardUtils.isValidCvv(cvv, number)
                && CardUtils.isValidZip(zip);
        if (complete && !saving) {
            view.enableSaveButton();
        } else {
            view.disableSaveButton();
        }
    }

    private boolean checkName(String text) {
        return check(CardUtils.isValidName(text), view::clearNameError, view::showNameError, view::setNameStatus);
    }

    private boolean checkNumber(String text) {
        return check(CardUtils.isValidNumber(text), view::clearNumberError,
                () -> view.showNumberError(R.string.add_payment_card_error_number), view::setNumberStatus);
    }

    private boolean checkExpiration(String text) {
        return check(CardUtils.isValidExpiry(text), view::clearExpirationError, view::showExpirationError,
                view::setExpirationStatus);
    }

    private boolean checkCvv(String text, String cardNumber) {
        return check(CardUtils.isValidCvv(text, cardNumber), view::clearCvvError, view::showCvvError, view::setCvvStatus);
    }

    private boolean checkZip(String text) {
        return check(CardUtils.isValidZip(text), view::clearZipError, view::showZipError, view::setZipStatus);
    }

    /**
     * EditPaymentCardPresenter.showVerdict receives the clear and show actions and decides between
     * VALID and INVALID for the status; the method still returns the CardUtils result unchanged.
     */
    private static boolean check(boolean valid, Runnable clearError, Runnable showError, IntConsumer setStatus) {
        setStatus.accept(EditPaymentCardPresenter.showVerdict(valid, clearError, showError) ? VALID : INVALID);
        return valid;
    }
}
