package paymentmethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.config.AppConfig;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paymentcard.ViewRecorder;

@RunWith(RobolectricTestRunner.class)
public class PaymentMethodsPresenterTest {
    private final MockWebServer bff = new MockWebServer();
    private final ViewRecorder view = new ViewRecorder();
    private PaymentMethodsPresenter presenter;

    @Before
    public void start() throws Exception {
        bff.start();
        presenter = new PaymentMethodsPresenter(new RetrofitBffService(null, null, null, bff.url("/").toString(),
                false, false, null), new AppConfig(Map.of("maxCreditCards", 2, "maxStoredValueCards", 1)));
        presenter.attachView(view.as(PaymentMethodsView.class));
    }

    @After
    public void stop() throws Exception {
        bff.shutdown();
    }

    @Test
    public void walletShowsCardsAndGiftCardsAndItsLimits() throws Exception {
        bff.enqueue(json("{\"creditCards\":[{\"cardIdentifier\":\"c1\",\"lastFourDigits\":\"1111\"}]}"));
        bff.enqueue(json("{\"storedValueCards\":[{\"svcId\":\"s1\",\"svcNumber\":\"6006491234567890\",\"balance\":\"5.00\"}]}"));

        presenter.loadPaymentMethods();

        assertTrue(view.await("showPaymentMethods"));
        Object[] shown = view.last("showPaymentMethods");
        assertEquals("c1", ((List<CreditCard>) shown[0]).get(0).getId());
        assertEquals(500L, ((List<Svc>) shown[1]).get(0).getCardBalance());
        presenter.onAddPaymentMethodClicked();
        assertEquals(List.of(false, true), List.of(view.last("openNewPaymentMethod")));
    }

    @Test
    public void endedSessionGoesBackInvalid() throws Exception {
        bff.enqueue(new MockResponse().setResponseCode(403));

        presenter.loadPaymentMethods();

        assertTrue(view.await("onInvalidSession"));
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
