package paymentcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.service.RetrofitBffService;

import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditPaymentCardPresenterTest {
    private static final String EXPIRY = String.format("11/%02d", Calendar.getInstance().get(Calendar.YEAR) % 100 + 2);
    private static final CreditCard CARD = new Gson().fromJson("{\"cardIdentifier\":\"c7\",\"lastFourDigits\":\"1111\","
            + "\"cardType\":\"visa\",\"cardHolderName\":\"Ada\",\"expirationDate\":\"0120\",\"postalCode\":\"72401\","
            + "\"isPreferred\":true}", CreditCard.class);

    private final MockWebServer bff = new MockWebServer();
    private final ViewRecorder view = new ViewRecorder();
    private EditPaymentCardPresenter presenter;

    @Before
    public void start() throws Exception {
        bff.start();
        presenter = new EditPaymentCardPresenter(new RetrofitBffService(null, null, null, bff.url("/").toString(),
                false, false, null));
        presenter.attachView(view.as(EditPaymentCardView.class));
        presenter.loadCard(CARD);
    }

    @After
    public void stop() throws Exception {
        bff.shutdown();
    }

    @Test
    public void expiredCardGetsANewExpiry() throws Exception {
        bff.enqueue(new MockResponse().setResponseCode(204));
        presenter.onExpirationTextChanged(EXPIRY);
        assertEquals("enableSaveButton", view.calls.get(view.calls.size() - 1));

        presenter.saveCard("Ada", EXPIRY, "72401");

        assertTrue(view.await("closeScreen"));
        assertTrue(view.calls.contains("notifyPaymentOptions"));
        RecordedRequest patch = bff.takeRequest();
        assertEquals("PATCH /wallets/me/creditCards/c7", patch.getMethod() + " " + patch.getPath());
        String body = patch.getBody().readUtf8();
        assertTrue(body.contains("\"expirationDate\":\"" + EXPIRY.replace("/", "") + "\""));
        assertTrue(body.contains("\"isPreferred\":true"));
    }

    @Test
    public void unchangedOrInvalidFormOffersNoSave() {
        presenter.onZipTextChanged("7240");
        presenter.onZipValidated(false, "7240");
        presenter.saveCard("Ada", "01/20", "7240");

        assertFalse(view.calls.contains("enableSaveButton"));
        assertTrue(view.calls.containsAll(java.util.Arrays.asList("showZipError", "showExpirationError")));
        assertEquals(0, bff.getRequestCount());
    }

    @Test
    public void deleteWaitsForConfirmation() throws Exception {
        bff.enqueue(new MockResponse().setResponseCode(204));
        presenter.onDeleteRequested();
        presenter.cancelDelete();
        assertEquals(0, bff.getRequestCount());

        presenter.confirmDelete();

        assertTrue(view.await("closeScreen"));
        assertEquals("DELETE /wallets/me/creditCards/c7", bff.takeRequest().getRequestLine().replace(" HTTP/1.1", ""));
    }
}
