package payment;

/**
 * What the gateway is asked to do with the card, e.g. "CLAIM_CHECK_NONCE".
 */
public class ActionType {
    private final String eventType;

    public ActionType(String eventType) {
        this.eventType = eventType;
    }
}
