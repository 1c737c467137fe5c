package w9;

import com.privaria.bff.mobile.client.model.AddExistingSvcRequest;
import com.privaria.bff.mobile.client.model.AddedSvc;
import com.privaria.bff.mobile.client.model.SvcBalance;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

/**
 * Adds a gift card the user already holds to the wallet by its number and PIN. Add (disabled in
 * the layout to begin with) is enabled
 * once the number has 16 digits or more and the PIN 4 or more; a card already in a wallet is
 * refused by the server with 409, an unknown number or a wrong PIN with 400 or 404; a card added
 * with no balance is reported instead of closing.
 */
public class AddExistingGiftCardPresenter {
    static final int MIN_NUMBER_DIGITS = 16;
    static final int MIN_PIN_DIGITS = 4;

    private final BffService bffService;
    private AddExistingGiftCardView view;
    private String number = "";
    private String pin = "";

    @Inject
    public AddExistingGiftCardPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attach(AddExistingGiftCardView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void onCardNumberChanged(String text) {
        number = digits(text);
        updateAddButton();
    }

    public void onPinChanged(String text) {
        pin = digits(text);
        updateAddButton();
    }

    public void submit(String cardNumber, String cardPin) {
        AddExistingSvcRequest request = new AddExistingSvcRequest.Builder()
                .withNumber(digits(cardNumber))
                .withPin(digits(cardPin))
                .build();
        view.disableAddButton();
        bffService.addExistingSvc2(request, new MainThreadCallback<AddedSvc>() {
            @Override
            protected void onAnswer(AddedSvc added) {
                checkBalance(added.getId());
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view == null) {
                    return;
                }
                updateAddButton();
                int status = status(error);
                if (status == 409) {
                    view.showAlreadyAdded();
                } else if (status == 400 || status == 404) {
                    view.showInvalidCard();
                } else {
                    view.showError(null);
                }
            }
        });
    }

    private void checkBalance(String svcId) {
        bffService.getSvcBalance2(svcId, new MainThreadCallback<SvcBalance>() {
            @Override
            protected void onAnswer(SvcBalance balance) {
                if (view == null) {
                    return;
                }
                if (balance.getBalance() == 0) {
                    updateAddButton();
                    view.showNoBalance();
                } else {
                    view.onCardAdded();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.onCardAdded();
                }
            }
        });
    }

    /** Closes the screen; its caller reads the result the screen set. */
    public void returnToCaller() {
        view.finish();
    }

    private void updateAddButton() {
        if (view == null) {
            return;
        }
        if (number.length() >= MIN_NUMBER_DIGITS && pin.length() >= MIN_PIN_DIGITS) {
            view.enableAddButton();
        } else {
            view.disableAddButton();
        }
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }
}
