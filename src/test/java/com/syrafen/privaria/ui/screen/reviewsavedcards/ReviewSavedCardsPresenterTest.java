package com.syrafen.privaria.ui.screen.reviewsavedcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privaria.bff.mobile.client.service.RetrofitBffService;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paymentcard.ViewRecorder;

@RunWith(RobolectricTestRunner.class)
public class ReviewSavedCardsPresenterTest {
    private final MockWebServer bff = new MockWebServer();
    private final ViewRecorder view = new ViewRecorder();
    private ReviewSavedCardsPresenter presenter;

    @Before
    public void start() throws Exception {
        bff.start();
        bff.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(
                "{\"creditCards\":[{\"cardIdentifier\":\"c1\",\"expirationDate\":\"1230\"},"
                        + "{\"cardIdentifier\":\"c2\",\"expirationDate\":\"0131\"}]}"));
        presenter = new ReviewSavedCardsPresenter(new RetrofitBffService(null, null, null, bff.url("/").toString(),
                false, false, null));
        presenter.attachView(view.as(ReviewSavedCardsView.class));
        presenter.load();
        assertTrue(view.await("setKeepEnabled:true"));
        bff.enqueue(new MockResponse().setResponseCode(204));
        bff.enqueue(new MockResponse().setResponseCode(204));
    }

    @After
    public void stop() throws Exception {
        bff.shutdown();
    }

    @Test
    public void keepingRecordsConsentForEachCard() throws Exception {
        presenter.keepCards();

        assertTrue(view.await("finish"));
        bff.takeRequest();
        assertEquals("PATCH /wallets/me/creditCards/c1", line(bff.takeRequest().getRequestLine()));
        assertTrue(bff.takeRequest().getBody().readUtf8().contains("\"userConsentGiven\":true"));
    }

    @Test
    public void clearingDeletesEveryCard() throws Exception {
        presenter.clearCards();

        assertTrue(view.await("onCardsCleared"));
        bff.takeRequest();
        assertEquals("DELETE /wallets/me/creditCards/c1", line(bff.takeRequest().getRequestLine()));
        assertEquals("DELETE /wallets/me/creditCards/c2", line(bff.takeRequest().getRequestLine()));
    }

    private static String line(String requestLine) {
        return requestLine.replace(" HTTP/1.1", "");
    }
}
