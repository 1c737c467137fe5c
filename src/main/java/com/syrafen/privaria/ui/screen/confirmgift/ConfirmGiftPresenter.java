/*
 * Drives the gift confirmation screen. attach stores the view and starts loading the sender's
 * profile. setGiftDetails must come before onSendClicked, because it stores the request and card
 * that sending reads. onSendClicked runs the expiry check, then the same-account check, then
 * createGift2. A successful phone gift then hands an SMS to the view and marks the gift as sent,
 * and every success ends at the dashboard.
 */
package com.syrafen.privaria.ui.screen.confirmgift;

import util.CardNumberFormatter;

import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.GiftIdentity;
import com.privaria.bff.mobile.client.model.GiftRecipient;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.SmsGiftSentRequest;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.util.CardUtils;
import com.syrafen.privaria.util.MoneyFormatter;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import javax.inject.Inject;

/**
 * Shows the gift and sends it. A gift to the sender's own email or phone, or paid with an
 * expired card, is refused. A gift to a phone goes on by text message from the user's messaging
 * app and is then marked as sent; a gift to an email is sent by the server.
 */
public class ConfirmGiftPresenter {
    private final BffService bffService;
    private ConfirmGiftView view;
    private CreateGiftRequest request;
    private CreditCard card;
    private Profile profile;

    @Inject
    public ConfirmGiftPresenter(BffService bffService) {
        this.bffService = bffService;
    }

    public void attach(ConfirmGiftView view) {
        this.view = view;
        // No failure handler is overridden, so a failed fetch leaves profile null. While profile
        // is null, the same-account check is skipped and the SMS goes out with no sender name.
        bffService.getMe2(true, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile result) {
                profile = result;
            }
        });
    }

    public void detach() {
        view = null;
    }

    /**
     * The view must be attached, and the request, its recipient and the card must be non-null, or
     * this throws.
     */
    public void setGiftDetails(CreateGiftRequest giftRequest, CreditCard paymentCard) {
        request = giftRequest;
        card = paymentCard;
        view.loadCardImage(request.getImageId());
        GiftRecipient recipient = request.getRecipient();
        view.setRecipientName(recipient.getName());
        // When a phone number is present it is shown instead of the email.
        if (recipient.getPhone() != null) {
            view.setRecipientPhone(recipient.getPhone());
        } else {
            view.setRecipientEmail(recipient.getEmail());
        }
        view.setCardAmount(MoneyFormatter.format(request.getAmount()));
        view.setMessage(request.getMessage());
        view.setPaymentCardImage(CardUtils.getBrandIcon(card.getBrand()));
        view.setPaymentCardLastFourDigits(card.getLast4Digits());
    }

    public void onSendClicked() {
        GiftRecipient recipient = request.getRecipient();
        if (CardNumberFormatter.isExpired(card.getExpiry())) {
            view.showExpiredCardError();
            return;
        }
        if (profile != null && (same(recipient.getEmail(), profile.getEmailAddress())
                || samePhone(recipient.getPhone(), profile.getMobilePhone()))) {
            view.showSameAccountError();
            return;
        }
        // recipient was captured above, so the callback uses the recipient that was checked.
        bffService.createGift2(request, new MainThreadCallback<GiftIdentity>() {
            @Override
            protected void onAnswer(GiftIdentity gift) {
                // If the screen has gone, the SMS, the sent marking and the navigation are all
                // skipped.
                if (view == null) {
                    return;
                }
                if (recipient.getPhone() != null) {
                    String sender = profile != null ? profile.getGivenName() : null;
                    view.sendGiftSms(recipient.getPhone(), sender, request.getAmount(), request.getMessage());
                    // Marking happens right after the SMS is handed to the view, not after any
                    // confirmation of sending. The empty callback drops both outcomes.
                    bffService.markGiftAsSent2(new SmsGiftSentRequest.Builder().withGiftId(gift.getId()).build(),
                            new MainThreadCallback<Void>() { });
                }
                view.goToDashboard();
            }

            @Override
            protected void onFailure(Throwable error) {
                if (view != null) {
                    view.showTransactionError();
                }
            }
        });
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    private static boolean samePhone(String a, String b) {
        // Only digits are compared, so "(555) 010-0000" matches "5550100000". A leading country
        // code would make two forms of the same number differ.
        return a != null && b != null && a.replaceAll("\\D", "").equals(b.replaceAll("\\D", ""));
    }
}
