package paymentcard;

/**
 * The add-or-select payment card widget: an "add a card" form, or the chosen card (brand, last
 * four digits, expired note).
 */
public interface PaymentCardWidgetView {
    void hideAllViews();

    void showAddForm();

    void showSelectForm();

    void showExpiredText();

    void hideExpiredText();

    void setPaymentCardImage(int drawable);

    void setPaymentCardLastFourDigits(String lastFourDigits);
}
