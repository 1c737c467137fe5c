package payment;

/**
 * Payment kind (e.g. "CREDIT") and the card to tokenise.
 */
public class PaymentInfo {
    private final String type;
    private final CardPayload card;

    public PaymentInfo(String type, CardPayload card) {
        this.type = type;
        this.card = card;
    }
}
