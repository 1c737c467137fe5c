package z9;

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

import javax.inject.Inject;

import payment.CardDetails;
import payment.CardType;
import paymentcard.MainThreadCallback;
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
    private boolean saveCardChecked;
    private boolean saving;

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
     * otherwise the screen decides itself where to go once the card is saved.
     */
    public void initialize(boolean returnSavedCard, boolean finishOnSave) {
        this.returnSavedCard = returnSavedCard;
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

    public void onNameChanged(String text) {
        name = text;
        if (CardUtils.isValidName(text)) {
            view.clearNameError();
            view.setNameStatus(VALID);
        } else {
            view.setNameStatus(UNCHECKED);
        }
        updateSaveButton();
    }

    /** Checked when the field loses the focus. */
    public void onNameValidated(boolean hasFocus, String text) {
        if (!hasFocus && !isBlank(text)) {
            checkName(text);
        }
    }

    public void onNumberChanged(String text) {
        number = text;
        if (CardUtils.isValidNumber(text)) {
            view.clearNumberError();
            view.setNumberStatus(VALID);
        } else {
            view.setNumberStatus(UNCHECKED);
        }
        // The allowed CVV length follows the number's brand.
        if (!isBlank(cvv)) {
            view.setCvvStatus(CardUtils.isValidCvv(cvv, text) ? VALID : UNCHECKED);
        }
        updateSaveButton();
    }

    public void onNumberValidated(boolean hasFocus, String text) {
        if (!hasFocus && !isBlank(text)) {
            checkNumber(text);
        }
    }

    public void onExpirationChanged(String text) {
        expiration = text;
        if (CardUtils.isValidExpiry(text)) {
            view.clearExpirationError();
            view.setExpirationStatus(VALID);
        } else {
            view.setExpirationStatus(UNCHECKED);
        }
        updateSaveButton();
    }

    public void onExpirationValidated(boolean hasFocus, String text) {
        if (!hasFocus && !isBlank(text)) {
            checkExpiration(text);
        }
    }

    public void onCvvChanged(String text, String cardNumber) {
        cvv = text;
        if (CardUtils.isValidCvv(text, cardNumber)) {
            view.clearCvvError();
            view.setCvvStatus(VALID);
        } else {
            view.setCvvStatus(UNCHECKED);
        }
        updateSaveButton();
    }

    public void onCvvValidated(boolean hasFocus, String text, String cardNumber) {
        if (!hasFocus && !isBlank(text)) {
            checkCvv(text, cardNumber);
        }
    }

    public void onZipChanged(String text) {
        zip = text;
        if (CardUtils.isValidZip(text)) {
            view.clearZipError();
            view.setZipStatus(VALID);
        } else {
            view.setZipStatus(UNCHECKED);
        }
        updateSaveButton();
    }

    public void onZipValidated(boolean hasFocus, String text) {
        if (!hasFocus && !isBlank(text)) {
            checkZip(text);
        }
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
        boolean valid = checkName(name);
        valid &= checkNumber(number);
        valid &= checkExpiration(expiration);
        valid &= checkCvv(cvv, number);
        valid &= checkZip(zip);
        if (!valid || saving) {
            updateSaveButton();
            return;
        }
        saving = true;
        view.disableSaveButton();

        final String digits = number.replace(" ", "");
        final CardType type = CardNumberFormatter.detectCardType(digits);
        final CreditCard.Expiry expiry = CardNumberFormatter.parseExpiry(expiration);
        final String holder = name.trim();
        final boolean consent = saveChecked || saveCardChecked;
        CardDetails card = new CardDetails(digits, cvv, expiry, holder, zip, type);
        payeezyClient.requestEncryptionNonce(deviceInfo(), card, new PayeezyClient.Callback() {
            @Override
            public void result(PayeezyResult result) {
                CreateCreditCard creditCard = new CreateCreditCard.Builder()
                        .withBrand(type.getValue())
                        .withCardHolder(holder)
                        .withExpiry(expiry)
                        .withPostalCode(zip)
                        .withUserConsent(consent)
                        .build();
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
                main.post(() -> {
                    if (response.isSuccessful() && response.body() != null) {
                        onCardAdded(response.body().getId());
                    } else {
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
        if (!returnSavedCard) {
            saving = false;
            if (view != null) {
                view.onCardSaved();
            }
            return;
        }
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onData(CreditCardList list) {
                for (CreditCard card : list.getCards()) {
                    if (id != null && id.equals(card.getId())) {
                        saving = false;
                        if (view != null) {
                            view.returnSavedCard(card);
                        }
                        return;
                    }
                }
                failed(R.string.add_payment_card_error_generic);
            }

            @Override
            protected void onFailed(boolean forbidden) {
                failed(R.string.add_payment_card_error_generic);
            }
        });
    }

    private void failed(int message) {
        saving = false;
        if (view != null) {
            view.showNumberError(message);
            updateSaveButton();
        }
    }

    private DeviceInfo deviceInfo() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new DeviceInfo(id, "ANDROID", Collections.emptyList());
    }

    private void updateSaveButton() {
        if (view == null) {
            return;
        }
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
        boolean valid = CardUtils.isValidName(text);
        if (valid) {
            view.clearNameError();
        } else {
            view.showNameError();
        }
        view.setNameStatus(valid ? VALID : INVALID);
        return valid;
    }

    private boolean checkNumber(String text) {
        boolean valid = CardUtils.isValidNumber(text);
        if (valid) {
            view.clearNumberError();
        } else {
            view.showNumberError(R.string.add_payment_card_error_number);
        }
        view.setNumberStatus(valid ? VALID : INVALID);
        return valid;
    }

    private boolean checkExpiration(String text) {
        boolean valid = CardUtils.isValidExpiry(text);
        if (valid) {
            view.clearExpirationError();
        } else {
            view.showExpirationError();
        }
        view.setExpirationStatus(valid ? VALID : INVALID);
        return valid;
    }

    private boolean checkCvv(String text, String cardNumber) {
        boolean valid = CardUtils.isValidCvv(text, cardNumber);
        if (valid) {
            view.clearCvvError();
        } else {
            view.showCvvError();
        }
        view.setCvvStatus(valid ? VALID : INVALID);
        return valid;
    }

    private boolean checkZip(String text) {
        boolean valid = CardUtils.isValidZip(text);
        if (valid) {
            view.clearZipError();
        } else {
            view.showZipError();
        }
        view.setZipStatus(valid ? VALID : INVALID);
        return valid;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
