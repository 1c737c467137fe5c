package paymentoptions;

/**
 * The kinds of payment method that can be added: a credit or debit card, a new gift card, or a
 * gift card the user already holds.
 */
public interface NewPaymentMethodView {
    void updateOptions(boolean addSvcEnabled, boolean addCardEnabled);

    void openAddPaymentCard();

    void openAddGiftCard();

    void openAddExistingGiftCard();
}
