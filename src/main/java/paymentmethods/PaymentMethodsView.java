package paymentmethods;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;

import java.util.List;

/**
 * The wallet: saved payment cards and gift cards, each opening its own screen, and a way to add
 * another.
 */
public interface PaymentMethodsView {
    void showPaymentMethods(List<CreditCard> cards, List<Svc> svcs);

    void openNewPaymentMethod(boolean addSvcEnabled, boolean addCardEnabled);

    void openManageGiftCard(Svc svc);

    void openEditPaymentCard(CreditCard card);

    void onInvalidSession();
}
