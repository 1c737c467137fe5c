package com.syrafen.payeezymodule;

import com.privaria.bff.mobile.client.model.DeviceInfo;
import com.privaria.bff.mobile.client.model.PayeezyResult;

import payment.CardDetails;

/**
 * Turns card details into a gateway nonce. Every outcome arrives on one {@link Callback} method.
 */
public interface PayeezyClient {

    void requestEncryptionNonce(DeviceInfo deviceInfo, CardDetails card, Callback callback);

    interface Callback {
        void result(PayeezyResult result);

        void hostUnreachable();

        void error(Exception e);

        void unexpectedResponse(int code, String body);

        void successResponse(int code, String body);

        void serverError(int code, String body);
    }
}
