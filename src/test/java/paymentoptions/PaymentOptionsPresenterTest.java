package paymentoptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.config.AppConfig;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paymentcard.ViewRecorder;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsPresenterTest {
    private final MockWebServer bff = new MockWebServer();
    private final ViewRecorder view = new ViewRecorder();
    private PaymentOptionsPresenter presenter;

    @Before
    public void start() throws Exception {
        bff.start();
        presenter = new PaymentOptionsPresenter(new RetrofitBffService(null, null, null, bff.url("/").toString(),
                false, false, null), new AppConfig(Map.of()));
        presenter.attachView(view.as(PaymentOptionsView.class));
    }

    @After
    public void stop() throws Exception {
        bff.shutdown();
    }

    @Test
    public void preferredIsChosenAndAnotherChoiceIsStored() throws Exception {
        bff.enqueue(json("{\"paymentMethodIdentifier\":\"c1\",\"paymentMethod\":\"creditCard\"}"));
        bff.enqueue(json("{\"creditCards\":[{\"cardIdentifier\":\"c1\"}]}"));
        bff.enqueue(json("{\"storedValueCards\":[{\"svcId\":\"s1\",\"balance\":\"1.00\"}]}"));
        bff.enqueue(json("{\"paymentMethodIdentifier\":\"s1\",\"paymentMethod\":\"SVC\"}"));

        presenter.loadPaymentOptions();
        assertTrue(view.await("enableContinue"));
        assertTrue(presenter.isSelected("creditCard", "c1"));
        presenter.onSvcSelected(((List<Svc>) view.last("showPaymentOptions")[1]).get(0));
        presenter.onContinueClicked();

        assertTrue(view.await("finishWithResult7"));
        bff.takeRequest();
        bff.takeRequest();
        bff.takeRequest();
        RecordedRequest set = bff.takeRequest();
        assertEquals("POST /wallets/me/preferredPaymentMethod", set.getMethod() + " " + set.getPath());
        assertEquals("{\"paymentMethodIdentifier\":\"s1\",\"paymentMethod\":\"SVC\"}", set.getBody().readUtf8());
    }

    @Test
    public void endedSessionFinishesWith9() throws Exception {
        bff.enqueue(new MockResponse().setResponseCode(403));

        presenter.loadPaymentOptions();

        assertTrue(view.await("finishWithResult9"));
    }

    @Test
    public void limitReachedDisablesAddingACard() {
        NewPaymentMethodPresenter options = new NewPaymentMethodPresenter();
        ViewRecorder optionsView = new ViewRecorder();
        options.attachView(optionsView.as(NewPaymentMethodView.class));

        options.initOptions(true, false);
        options.onAddCardClicked();
        options.onAddSvcClicked();

        assertEquals(List.of("updateOptions:true", "openAddGiftCard"), optionsView.calls);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
