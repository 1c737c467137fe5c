package paymentoptions;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

import java.util.List;

/**
 * Choosing how to pay: Google Pay (when ready), a saved card or a gift card. The screen closes
 * with 3 (a card or Google Pay chosen), 7 (a gift card chosen) or 9 (the session ended).
 */
public interface PaymentOptionsView {
    void showPaymentOptions(List<CreditCard> cards, List<Svc> svcs);

    void enableContinue();

    void disableContinue();

    void openNewPaymentMethod(boolean addSvcEnabled, boolean addCardEnabled);

    void openEditPaymentCard(CreditCard card);

    boolean isCreditCardEnabled();

    void finishWithResult3();

    void finishWithResult7();

    void finishWithResult9();
}
