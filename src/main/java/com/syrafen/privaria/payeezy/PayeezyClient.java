package com.syrafen.privaria.payeezy;

import com.syrafen.privaria.payeezy.model.TokenRequest;
import com.syrafen.privaria.payeezy.model.TokenResponse;

/**
 * Asks the gateway for a card token; the answer arrives on {@link TokenCallback}.
 */
public interface PayeezyClient {

    void requestToken(TokenRequest tokenRequest, TokenCallback callback);

    interface TokenCallback {
        void onSuccess(PayeezyClient client, TokenResponse response);

        /** A network failure, or a {@link retrofit2.HttpException} for a non-2xx answer. */
        void onFailure(PayeezyClient client, Throwable error);
    }
}
