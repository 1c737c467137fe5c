/*
 * Builds a PromoCodePresenter directly, with a Retrofit APIService and the app component's bag and
 * selections, and attaches a RecordingView that logs each view call. For each refusal the test
 * sets the FakeBackend's answer to the apply request, calls applyPromoCode and waits for one new
 * recorded call. It then checks that the three dialogs came in order.
 */
package com.syrafen.privaria.ui.screen.promocode;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;

import com.privaria.bff.mobile.client.service.APIService;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.RecordingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import promo.PromoCodeView;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** How a refused code is told, driven on the presenter (PromoCodeActivityTest opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class PromoCodePresenterTest {
    /**
     * A new FakeBackend for each test instance; stop shuts it down after each test.
     */
    private final FakeBackend backend = new FakeBackend();

    /**
     * Declaring Exception here lets the field initializer's FakeBackend construction throw a
     * checked exception, which Java allows only when every constructor declares it.
     */
    public PromoCodePresenterTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aRefusedCodeSaysWhetherItIsUnknownUsedOrOutOfItsDates() {
        // GsonConverterFactory lets the client turn the JSON bodies into model objects.
        APIService api = new Retrofit.Builder().baseUrl(System.getProperty("privaria.bffUrl"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(APIService.class);
        ActivityComponent component = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getActivityComponent();
        PromoCodePresenter presenter = new PromoCodePresenter(api, component.getOrderAheadBag(), component.getOrderSelections());
        RecordingView<PromoCodeView> view = new RecordingView<>(PromoCodeView.class);
        presenter.attachView(view.view);

        // Each pair is an HTTP status and the error code the backend returns with it.
        String[][] refusals = {{"404", "invalidPromoCode"}, {"409", "promoCodeAlreadyUsed"}, {"400", "promoCodeNotActive"}};
        for (String[] refusal : refusals) {
            backend.on("POST offers/apply", Integer.parseInt(refusal[0]), "{\"errors\":[{\"code\":\"" + refusal[1] + "\"}]}");
            // The expected count is taken before the call, so the await below ends only after this
            // refusal's dialog has been recorded, and the three answers do not overlap.
            int answered = view.calls.size() + 1;
            presenter.applyPromoCode("TOTS4TWO");
            await(() -> view.calls.size() == answered);
        }
        // The order matches the refusals: 404 invalidPromoCode, 409 promoCodeAlreadyUsed and 400
        // promoCodeNotActive map to the invalid, used and expired dialogs, each recorded with no
        // arguments.
        assertEquals(List.of("showInvalidPromoDialog[]", "showUsedPromoDialog[]", "showExpiredPromoDialog[]"), view.calls);
    }
}
