package com.syrafen.privaria.ui.screen.promocode;

import static com.syrafen.privaria.ui.screen.mobilepay.StallBackend.waitFor;
import static org.junit.Assert.assertEquals;

import com.privaria.bff.mobile.client.service.APIService;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.di.ActivityComponent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import promo.PromoCodeView;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** How a refused code is told, driven on the presenter (PromoCodeActivityTest opens the screen). */
@RunWith(RobolectricTestRunner.class)
public class PromoCodePresenterTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static MockResponse refusal(int status, String code) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setBody("{\"errors\":[{\"code\":\"" + code + "\"}]}");
    }

    @Test
    public void aRefusedCodeSaysWhetherItIsUnknownUsedOrOutOfItsDates() throws Exception {
        server.enqueue(refusal(404, "invalidPromoCode"));
        server.enqueue(refusal(409, "promoCodeAlreadyUsed"));
        server.enqueue(refusal(400, "promoCodeNotActive"));
        server.start();
        APIService api = new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(GsonConverterFactory.create())
                .build().create(APIService.class);
        ActivityComponent component = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getActivityComponent();
        PromoCodePresenter presenter = new PromoCodePresenter(api, component.getOrderAheadBag(), component.getOrderSelections());
        presenter.attachView((PromoCodeView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PromoCodeView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));

        for (int i = 1; i <= 3; i++) {
            final int answered = i;
            presenter.applyPromoCode("TOTS4TWO");
            waitFor(() -> calls.size() == answered);
        }
        assertEquals(List.of("showInvalidPromoDialog", "showUsedPromoDialog", "showExpiredPromoDialog"), calls);
    }
}
