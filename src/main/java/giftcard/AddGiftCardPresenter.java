/*
 * Holds the gift card purchase choices (design id, amount and payment card) and mirrors them into
 * the AddGiftCardView. onViewCreated loads the designs and the saved cards in parallel. Each
 * selection callback updates one choice and calls updatePurchase, which enables purchase only
 * while an amount above zero, a design id and a card are all set. onPurchaseClicked sends them to
 * the service; the answer either completes the flow or re-enables purchase with an error.
 */
package giftcard;

import util.CardNumberFormatter;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.CreditCardList;
import com.privaria.bff.mobile.client.model.SvcIdentity;
import com.privaria.bff.mobile.client.model.SvcImage;
import com.privaria.bff.mobile.client.model.SvcImageList;
import com.privaria.bff.mobile.client.model.SvcPurchase;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Buys a gift card: a design, an amount and a saved payment card (the preferred one to begin
 * with). Purchase is enabled once all three are chosen; an expired card is refused before any
 * call.
 */
public class AddGiftCardPresenter {
    private final BffService bffService;
    private AddGiftCardView view;
    /**
     * Starts empty and is replaced by each answer; onImageSelected indexes into it by position.
     */
    private List<SvcImage> images = new ArrayList<>();
    /**
     * May be set by onImageIdReceived before the designs load; that id is then shown as the
     * selected design.
     */
    private String imageId;
    private long amount;
    private CreditCard card;

    @Inject
    public AddGiftCardPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attachView(AddGiftCardView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void onImageIdReceived(String id) {
        imageId = id;
    }

    public void onViewCreated() {
        view.setupMoneySelector();
        updatePurchase();
        bffService.getSvcImages2(new MainThreadCallback<SvcImageList>() {
            @Override
            protected void onAnswer(SvcImageList result) {
                // A null list becomes empty, which leaves no design to preselect.
                images = result.getImages() != null ? result.getImages() : new ArrayList<>();
                if (view != null) {
                    String wanted = imageId;
                    // Example: with no received id and designs X and Y, X's id is passed as the
                    // selection; the field itself is not changed here.
                    if (wanted == null && !images.isEmpty()) {
                        wanted = images.get(0).getImageId();
                    }
                    view.showSvcImages(images, wanted);
                }
            }
        });
        bffService.getCreditCards2(new MainThreadCallback<CreditCardList>() {
            @Override
            protected void onAnswer(CreditCardList result) {
                // A card already returned from the selection screen is kept over the saved list.
                if (card == null && result.getCards() != null) {
                    for (CreditCard saved : result.getCards()) {
                        // The first card is taken, then each preferred card replaces it: for A, B
                        // (preferred), C the result is B; with none preferred it is A; with two
                        // preferred, the later one wins.
                        if (card == null || saved.isPreferred()) {
                            card = saved;
                        }
                    }
                }
                showCard();
            }
        });
    }

    public void onImageSelected(int position) {
        imageId = images.get(position).getImageId();
        updatePurchase();
    }

    public void onPresetAmountSelected(long value) {
        amount = value;
        updatePurchase();
    }

    public void onCustomAmountSelected(long value) {
        amount = value;
        updatePurchase();
    }

    public void onAddCardClicked() {
        view.openAddPaymentCard();
    }

    public void onSelectCardClicked() {
        view.openSelectPaymentCard(card);
    }

    public void onPaymentCardReturned(CreditCard returned) {
        card = returned;
        showCard();
    }

    public void onPurchaseClicked() {
        // Purchase is enabled only while a card is set, so card is non-null here; the expiry check
        // runs before anything is sent.
        if (CardNumberFormatter.isExpired(card.getExpiry())) {
            view.showCardExpiredError();
            return;
        }
        // Disabled while the request runs so a second tap cannot send another purchase; a failure
        // re-enables it through updatePurchase.
        view.disablePurchase();
        SvcPurchase purchase = new SvcPurchase.Builder()
                .withAmount(amount)
                .withImageId(imageId)
                .withPaymentCardId(card.getId())
                .build();
        bffService.purchaseSvc2(purchase, new MainThreadCallback<SvcIdentity>() {
            @Override
            protected void onAnswer(SvcIdentity result) {
                if (view != null) {
                    view.onPurchaseComplete();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    updatePurchase();
                    view.showTransactionError();
                }
            }
        });
    }

    /** After a purchase in the flow that returns to its caller. */
    public void onPurchaseFinished() {
        view.finish();
    }

    private void showCard() {
        if (view == null) {
            return;
        }
        if (card != null) {
            view.showPaymentCard(card);
        } else {
            view.clearPaymentCard();
        }
        updatePurchase();
    }

    private void updatePurchase() {
        if (view == null) {
            return;
        }
        // Example: an amount of 0 keeps purchase disabled even with a design and a card chosen.
        if (amount > 0 && imageId != null && card != null) {
            view.enablePurchase();
        } else {
            view.disablePurchase();
        }
    }
}
