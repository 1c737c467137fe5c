/*
 * Lists the calls the presenter makes on this screen: filling in the summary, three error
 * displays, handing off an SMS and leaving for the dashboard. sendGiftSms receives the request's
 * raw long amount, while setCardAmount receives formatted text.
 */
package com.syrafen.privaria.ui.screen.confirmgift;

/**
 * The gift confirmation screen as its presenter sees it.
 */
public interface ConfirmGiftView {
    void loadCardImage(String imageUrl);

    void goToDashboard();

    void setRecipientName(String name);

    void setRecipientPhone(String phone);

    void setRecipientEmail(String email);

    void setCardAmount(String amount);

    void setMessage(String message);

    void setPaymentCardImage(int resId);

    void setPaymentCardLastFourDigits(String lastFour);

    void showExpiredCardError();

    void showSameAccountError();

    void sendGiftSms(String recipient, String sender, long amount, String message);

    void showTransactionError();
}
