/*
 * Holds the gift being put together (design index, amount, recipient, message, card) and turns
 * send-gift screen events into view updates and navigation. loadData asks for the designs and the
 * saved cards at once. Each answer arrives through MainThreadCallback and touches the view only if
 * one is attached. Any change of design or amount re-runs updateNext. buildRequest snapshots the
 * current state into a CreateGiftRequest for the recipient and confirm screens.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import util.CardNumberFormatter;

import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.GiftRecipient;
import com.privaria.bff.mobile.client.model.SvcImage;
import com.privaria.bff.mobile.client.model.SvcImageList;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Puts a gift together: a design, an amount, a recipient with a message and a payment card (the
 * preferred valid one to begin with; saved cards that have all expired go to review). Next is
 * enabled once a design and an amount are chosen, and asks for whatever else is missing.
 */
public class SendGiftPresenter {
    private final BffService bffService;
    private SendGiftView view;
    /**
     * Starts empty so updateNext and buildRequest work before the designs arrive. selectedImage is
     * checked against this size wherever it is used.
     */
    private List<SvcImage> images = new ArrayList<>();
    private int selectedImage;
    /**
     * Stays zero until an amount button is picked, which keeps next disabled.
     */
    private long amount;
    private GiftRecipient recipient;
    private String message;
    private CreditCard card;

    @Inject
    public SendGiftPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(SendGiftView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadData() {
        // Runs before the requests so next starts disabled while no designs are loaded.
        updateNext();
        bffService.getSvcImages2(new MainThreadCallback<SvcImageList>() {
            @Override
            protected void onAnswer(SvcImageList result) {
                // A null list becomes empty, which keeps next disabled. The selection goes back to
                // the first design.
                images = result.getImages() != null ? result.getImages() : new ArrayList<>();
                selectedImage = 0;
                if (view != null) {
                    view.showGiftCards(images);
                    updateNext();
                }
            }
        });
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList result) {
                List<CreditCard> cards = result.getCards() != null ? result.getCards() : new ArrayList<>();
                CreditCard chosen = null;
                for (CreditCard saved : cards) {
                    // Keeps the first valid card unless a later valid card is preferred; among
                    // several preferred cards the last one wins. For example, [A valid, B expired
                    // and preferred, C valid and preferred] picks C, and [A valid, B valid] picks
                    // A.
                    if (!CardNumberFormatter.isExpired(saved.getExpiry()) && (chosen == null || saved.isPreferred())) {
                        chosen = saved;
                    }
                }
                // The choice is worked out before this check, but nothing is stored or shown
                // without a view.
                if (view == null) {
                    return;
                }
                if (chosen != null) {
                    onPaymentCardSelected(chosen);
                } else {
                    card = null;
                    view.clearPaymentCard();
                    // The review screen opens only when saved cards exist and every one has
                    // expired. With no saved cards, only the empty card slot shows.
                    if (!cards.isEmpty()) {
                        view.navigateToReviewSavedCards();
                    }
                }
            }
        });
    }

    public void onSignedIn() {
        loadData();
    }

    public void onDesignSelected(int position) {
        selectedImage = position;
        updateNext();
    }

    public void onAmountSelected(long value) {
        amount = value;
        updateNext();
    }

    public void onPaymentCardSelected(CreditCard selected) {
        card = selected;
        view.setPaymentCard(card);
    }

    public void onAddPaymentCardClicked() {
        view.navigateToAddPaymentCard();
    }

    public void onSelectPaymentCardClicked() {
        view.navigateToSelectPaymentCard(card);
    }

    /**
     * A missing request or recipient is ignored, so any earlier recipient and message stay as they
     * were.
     */
    public void onGiftRequestUpdated(CreateGiftRequest request) {
        if (request == null || request.getRecipient() == null) {
            return;
        }
        recipient = request.getRecipient();
        message = request.getMessage();
        view.showRecipient(recipient.getName(), message);
        view.hideAddRecipientButton();
    }

    public void onAddRecipientClicked() {
        view.navigateToSelectRecipient();
    }

    public void onRecipientClicked() {
        view.navigateToSelectRecipientWithRequest(buildRequest());
    }

    public void onOutboxClicked() {
        view.navigateToOutbox();
    }

    public void onNextClicked() {
        // Missing pieces are asked for in order: the recipient first, then the card. Only when
        // both are set does confirm open, with a freshly built request.
        if (recipient == null) {
            view.navigateToSelectRecipient();
        } else if (card == null) {
            view.navigateToAddPaymentCard();
        } else {
            view.navigateToConfirmGift(buildRequest(), card);
        }
    }

    private CreateGiftRequest buildRequest() {
        // An index past the end of the designs, such as 0 with none loaded, sends a null image id.
        // A missing card sends a null card id.
        return new CreateGiftRequest.Builder()
                .withAmount(amount)
                .withImageId(selectedImage < images.size() ? images.get(selectedImage).getImageId() : null)
                .withRecipient(recipient)
                .withMessage(message)
                .withCreditCardId(card != null ? card.getId() : null)
                .build();
    }

    private void updateNext() {
        if (view == null) {
            return;
        }
        // Needs both an amount above zero and an index inside the loaded designs. For example, an
        // amount of 500 with no designs loaded keeps next disabled.
        if (amount > 0 && selectedImage < images.size()) {
            view.enableNextButton();
        } else {
            view.disableNextButton();
        }
    }
}
