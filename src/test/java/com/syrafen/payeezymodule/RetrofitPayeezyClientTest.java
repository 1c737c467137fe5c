package com.syrafen.payeezymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.DeviceInfo;
import com.privaria.bff.mobile.client.model.NonceToken;
import com.privaria.bff.mobile.client.model.PayeezyResult;
import com.privaria.bff.mobile.client.service.APIService;
import com.syrafen.privaria.testing.StandIn;

import java.net.UnknownHostException;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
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

    private static final DeviceInfo DEVICE = new DeviceInfo("device-1", "ANDROID", Collections.emptyList());

    private StandIn gateway;
    private String token;

    @Before
    public void start() throws Exception {
        gateway = new StandIn();
        token = gateway.token(StandIn.PAT, StandIn.PASSWORD);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    @Test
    public void tokenisesCardThroughSessionKeyAndGateway() throws Exception {
        Recorder recorder = tokenise(bff(gateway.stub.getBaseUrl(), new OkHttpClient()), "4111111111111111");

        assertEquals("result", recorder.call);
        PayeezyResult result = (PayeezyResult) recorder.value;
        NonceToken nonce = result.getToken().getToken();
        assertNotNull(nonce.getTokenId());
        assertEquals("CLAIM_CHECK_NONCE", nonce.getTokenType());
        assertNotNull(result.getSessionTokenId());
    }

    @Test
    public void gatewayRefusalIsUnexpectedResponse() throws Exception {
        Recorder recorder = tokenise(bff(gateway.stub.getBaseUrl(), new OkHttpClient()), "4111111111111112"); // fails Luhn

        assertEquals("unexpectedResponse", recorder.call);
        assertEquals(400, recorder.value);
    }

    @Test
    public void unknownBffHostIsHostUnreachable() throws Exception {
        // A resolver that knows no names: nothing is looked up or contacted.
        OkHttpClient noDns = new OkHttpClient.Builder()
                .dns(host -> { throw new UnknownHostException(host); })
                .build();

        assertEquals("hostUnreachable", tokenise(bff("http://bff.invalid/", noDns), "4111111111111111").call);
    }

    private APIService bff(String baseUrl, OkHttpClient http) {
        // The card session is the signed-in user's.
        http = http.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", "Bearer " + token).build())).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(http)
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
    }

    private Recorder tokenise(APIService bff, String number) throws InterruptedException {
        RetrofitPayeezyClient client = new RetrofitPayeezyClient();
        client.init("api-key", 35, null, new DeviceInfoProvider(bff), gateway.stub.getBaseUrl());
        CardDetails card = new CardDetails(number, "123", new CreditCard.Expiry(12, 2030),
                "Ada Lovelace", "72401", CardType.VISA);
        Recorder recorder = new Recorder();
        client.requestEncryptionNonce(DEVICE, card, recorder);
        for (int i = 0; i < 500 && recorder.call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    /** Keeps the first callback method called and its first argument. */
    private static final class Recorder implements PayeezyClient.Callback {
        volatile String call;
        volatile Object value;

        private void record(String name, Object first) {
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
