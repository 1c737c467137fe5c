package payment;

import com.privaria.bff.mobile.client.model.NonceToken;

/**
 * Gateway answer to account-tokens: the nonce that stands for the card.
 */
public class NonceResponse {
    private NonceToken nonce;

    public NonceToken getNonce() {
        return nonce;
    }
}
