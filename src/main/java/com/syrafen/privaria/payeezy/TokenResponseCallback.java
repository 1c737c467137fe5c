/*
 * Passes the outcome of a securitytokens call to the caller's TokenCallback, together with the
 * PayeezyClient given at construction. Retrofit's two paths meet on one callback. A non-2xx answer
 * and a transport failure both reach onFailure as a Throwable.
 */
package com.syrafen.privaria.payeezy;

import com.syrafen.privaria.payeezy.model.TokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a securitytokens answer to the caller's {@link PayeezyClient.TokenCallback}: a 2xx as
 * success, anything else as failure.
 */
class TokenResponseCallback implements Callback<TokenResponse> {
    private final PayeezyClient client;
    private final PayeezyClient.TokenCallback callback;

    TokenResponseCallback(PayeezyClient client, PayeezyClient.TokenCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
        if (response.isSuccessful()) {
            callback.onSuccess(client, response.body());
        } else {
            // HttpException keeps the Response, so the handler can still read the status code and
            // the error body.
            callback.onFailure(client, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<TokenResponse> call, Throwable t) {
        // Transport and conversion errors arrive here unwrapped, with no Response attached.
        callback.onFailure(client, t);
    }
}
