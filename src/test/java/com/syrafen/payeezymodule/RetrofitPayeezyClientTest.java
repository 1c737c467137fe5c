/*
 * Checks that RetrofitPayeezyClient reports hostUnreachable when the backend host cannot be
 * resolved. The APIService it gets through DeviceInfoProvider runs on an OkHttpClient whose DNS
 * throws UnknownHostException for every name, so no connection is attempted. Recorder keeps the
 * first callback, and await polls until one has arrived.
 */
package com.syrafen.payeezymodule;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.DeviceInfo;
import com.privaria.bff.mobile.client.model.PayeezyResult;
import com.privaria.bff.mobile.client.service.APIService;

import java.net.UnknownHostException;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import payment.CardDetails;
import payment.CardType;
import provider.DeviceInfoProvider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class RetrofitPayeezyClientTest {

    /**
     * A fixed device description with no extra entries, passed with the nonce request.
     */
    private static final DeviceInfo DEVICE = new DeviceInfo("device-1", "ANDROID", Collections.emptyList());

    @Test
    public void unknownBffHostIsHostUnreachable() {
        // A resolver that knows no names: nothing is looked up or contacted.
        OkHttpClient noDns = new OkHttpClient.Builder()
                .dns(host -> { throw new UnknownHostException(host); })
                .build();
        // .invalid is a reserved top-level domain, but the throwing resolver makes the outcome
        // independent of real lookups anyway.
        APIService bff = new Retrofit.Builder().baseUrl("http://bff.invalid/").client(noDns)
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
        RetrofitPayeezyClient client = new RetrofitPayeezyClient();
        // The base URL given here matches the one the APIService was built with.
        client.init("api-key", 35, null, new DeviceInfoProvider(bff), "http://bff.invalid/");
        Recorder recorder = new Recorder();
        client.requestEncryptionNonce(DEVICE, new CardDetails("4111111111111111", "123", new CreditCard.Expiry(12, 2030),
                "Ada Lovelace", "72401", CardType.VISA), recorder);

        // Callbacks arrive from another thread, so the test waits until one is recorded before
        // asserting.
        await(() -> recorder.call != null);
        assertEquals("hostUnreachable", recorder.call);
    }

    /** Keeps the first callback method called and its first argument. */
    private static final class Recorder implements PayeezyClient.Callback {
        /**
         * Both fields are volatile, and record writes value before call, so a reader that sees
         * call set also sees its value.
         */
        volatile String call;
        volatile Object value;

        private void record(String name, Object first) {
            // Only the first callback is kept, so a later one cannot hide the outcome the test
            // checks.
            if (call == null) {
                value = first;
                call = name;
            }
        }

        @Override public void result(PayeezyResult result) { record("result", result); }
        @Override public void hostUnreachable() { record("hostUnreachable", null); }
        @Override public void error(Exception e) { record("error", e); }
        @Override public void unexpectedResponse(int code, String body) { record("unexpectedResponse", code); }
        @Override public void successResponse(int code, String body) { record("successResponse", code); }
        @Override public void serverError(int code, String body) { record("serverError", code); }
    }
}
