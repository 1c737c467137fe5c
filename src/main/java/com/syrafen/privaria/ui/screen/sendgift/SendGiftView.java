/*
 * The calls SendGiftPresenter makes on its screen: switching the next button, showing designs,
 * recipient and card, and opening the recipient, card, outbox and confirm screens. Calls that take
 * a request get the presenter's current snapshot. The card handed to the card picker may be null.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

/**
 * The send-a-gift screen as its presenter sees it.
 */
public interface SendGiftView {
    void disableNextButton();

    void enableNextButton();

    void navigateToSelectRecipient();

    void navigateToOutbox();

    void hideAddRecipientButton();

    void navigateToAddPaymentCard();

    void clearPaymentCard();

    void navigateToReviewSavedCards();

    void showGiftCards(List<SvcImage> imageIds);

    void setPaymentCard(CreditCard paymentCard);

    void showRecipient(String name, String message);

    void navigateToSelectRecipientWithRequest(CreateGiftRequest createGiftRequest);

    void navigateToConfirmGift(CreateGiftRequest createGiftRequest, CreditCard selectedCard);

    void navigateToSelectPaymentCard(CreditCard selectedCard);
}
