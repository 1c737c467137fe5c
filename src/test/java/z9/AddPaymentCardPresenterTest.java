package z9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.payeezymodule.RetrofitPayeezyClient;
import com.syrafen.privaria.R;
import com.syrafen.privaria.testing.StandIn;

import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paymentcard.ViewRecorder;
import provider.DeviceInfoProvider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Adding a card: the backend stand-in issues the card session and, as the gateway, the account
 * token; the backend (MockWebServer) stores the card under that token.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPaymentCardPresenterTest {
    private static final String EXPIRY = String.format("12/%02d", Calendar.getInstance().get(Calendar.YEAR) % 100 + 3);

    private StandIn gateway;
    private final MockWebServer bff = new MockWebServer();
    private final ViewRecorder view = new ViewRecorder();
    private AddPaymentCardPresenter presenter;

    @Before
    public void start() throws Exception {
        gateway = new StandIn();
        bff.start();
        RetrofitPayeezyClient payeezy = new RetrofitPayeezyClient();
        String token = gateway.token(StandIn.PAT, StandIn.PASSWORD);
        payeezy.init("key", 35, null, new DeviceInfoProvider(new Retrofit.Builder().baseUrl(gateway.stub.getBaseUrl())
                .client(new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token).build())).build())
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class)), gateway.stub.getBaseUrl());
        String bffUrl = bff.url("/").toString();
        presenter = new AddPaymentCardPresenter(new RetrofitBffService(null, null, null, bffUrl, false, false, null),
                api(bffUrl), payeezy, RuntimeEnvironment.getApplication());
        presenter.attachView(view.as(AddPaymentCardView.class));
    }

    @After
    public void stop() throws Exception {
        gateway.stop();
        bff.shutdown();
    }

    @Test
    public void cardIsTokenisedSavedAndReturnedToTheCaller() throws Exception {
        bff.enqueue(json(201, "{\"cardIdentifier\":\"card-9\"}"));
        bff.enqueue(json(200, "{\"creditCards\":[{\"cardIdentifier\":\"card-9\",\"lastFourDigits\":\"1111\","
                + "\"cardType\":\"visa\",\"expirationDate\":\"1230\"}]}"));
        presenter.initialize(true, false);

        presenter.saveCard("Ada Lovelace", "4111 1111 1111 1111", EXPIRY, "123", "72401", true);

        assertTrue(view.await("returnSavedCard"));
        assertEquals("card-9", ((CreditCard) view.last("returnSavedCard")[0]).getId());
        RecordedRequest add = bff.takeRequest();
        assertTrue(add.getPath().matches("/wallets/me/creditCards/[^/]+"));
        String body = add.getBody().readUtf8();
        assertTrue(body.contains("\"tokenType\":\"CLAIM_CHECK_NONCE\""));
        assertTrue(body.contains("\"userConsentGiven\":true"));
        assertFalse(body.contains("4111"));
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndNothingIsSent() {
        presenter.saveCard("", "4111 1111 1111 1112", "13/30", "1234", "724", false);

        assertTrue(view.calls.containsAll(java.util.Arrays.asList("showNameError",
                "showNumberError:" + R.string.add_payment_card_error_number, "showExpirationError",
                "showCvvError", "showZipError", "disableSaveButton")));
        assertEquals(0, bff.getRequestCount());
    }

    @Test
    public void backendRefusalShowsDeclinedAndOffersSaveAgain() throws Exception {
        bff.enqueue(json(422, "{\"error\":\"card refused\"}"));
        presenter.initialize(false, true);

        presenter.saveCard("Ada Lovelace", "3782 822463 10005", EXPIRY, "1234", "72401", false);

        assertTrue(view.await("showNumberError:" + R.string.add_payment_card_error_declined));
        assertEquals("enableSaveButton", view.calls.get(view.calls.size() - 1));
        assertFalse(view.calls.contains("onCardSaved"));
    }

    private static APIService api(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
