/*
 * Callbacks a presenter uses to drive the gift card purchase screen: error messages, the card
 * designs with one preselected, the payment card shown or cleared, enabling or disabling purchase,
 * and navigation away.
 */
package giftcard;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

/**
 * The buy-a-gift-card screen as its presenter sees it.
 */
public interface AddGiftCardView {
    void showTransactionError();

    void showCardExpiredError();

    void showSvcImages(List<SvcImage> images, String selectImageId);

    void onPurchaseComplete();

    void setupMoneySelector();

    void openAddPaymentCard();

    void enablePurchase();

    void showPaymentCard(CreditCard card);

    void disablePurchase();

    void openSelectPaymentCard(CreditCard selectedCard);

    void clearPaymentCard();

    void finish();
}
