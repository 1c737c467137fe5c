package com.syrafen.privaria.ui.screen.gifts;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.GiftRecipient;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.service.BffService;
import com.privaria.bff.mobile.client.service.RetrofitBffService;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.screen.confirmgift.ConfirmGiftPresenter;
import com.syrafen.privaria.ui.screen.confirmgift.ConfirmGiftView;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsPresenter;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsView;
import com.syrafen.privaria.ui.screen.sendgift.SendGiftPresenter;
import com.syrafen.privaria.ui.screen.sendgift.SendGiftView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import giftcard.AddGiftCardPresenter;
import giftcard.AddGiftCardView;
import mysoniccards.MySonicCardsPresenter;
import mysoniccards.MySonicCardsView;
import t9.AcceptGiftPresenter;
import t9.AcceptGiftView;
import v9.AcceptGiftDispatcherPresenter;
import v9.AcceptGiftDispatcherView;

/**
 * The presenters of the gift and gift card screens that wait for the home and payment card
 * screens, driven against a backend on this machine with views that record what they are told.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPresentersTest {
    private static final String CARDS = "{\"creditCards\":[{\"cardIdentifier\":\"cc1\",\"lastFourDigits\":\"1111\",\"cardType\":\"visa\",\"expirationDate\":\"1299\",\"isPreferred\":true}]}";
    private static final String IMAGES = "{\"cardImages\":[{\"svcImageId\":\"img1\",\"svcImageURL\":\"http://127.0.0.1/img1.png\"},{\"svcImageId\":\"img2\",\"svcImageURL\":\"http://127.0.0.1/img2.png\"}]}";

    private FakeBackend backend;
    private BffService bff;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        bff = new RetrofitBffService(null, null, null, System.getProperty("privaria.bffUrl"), false, false, null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @SuppressWarnings("unchecked")
    private <T> T view(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : "(" + (args[0] == null ? "null" : args[0].toString()) + ")"));
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private static CreditCard card() {
        return new Gson().fromJson("{\"cardIdentifier\":\"cc1\",\"lastFourDigits\":\"1111\",\"cardType\":\"visa\",\"expirationDate\":\"1299\"}", CreditCard.class);
    }

    @Test
    public void buyingAGiftCardSendsDesignAmountAndPreferredCard() {
        backend.on("GET wallets/cardImages", IMAGES).on("GET wallets/me/creditCards", CARDS)
                .on("POST wallets/me/purchaseStoredValueCardRequest", "{\"svcIdentifier\":\"svc5\"}");
        AddGiftCardPresenter presenter = new AddGiftCardPresenter(bff);
        presenter.attachView(view(AddGiftCardView.class));
        presenter.onImageIdReceived("img2");
        presenter.onViewCreated();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("showPaymentCard")) && calls.stream().anyMatch(c -> c.startsWith("showSvcImages")));
        presenter.onImageSelected(1);
        presenter.onPresetAmountSelected(1000);
        assertEquals("enablePurchase", calls.get(calls.size() - 1));

        presenter.onPurchaseClicked();
        await(() -> calls.contains("onPurchaseComplete"));
        assertEquals("{\"amount\":\"10.00\",\"svcImageId\":\"img2\",\"paymentCardIdentifier\":\"cc1\",\"isPreferred\":false}",
                backend.bodyOf("POST wallets/me/purchaseStoredValueCardRequest"));
    }

    @Test
    public void myGiftCardsWithNoCardShowsTheDesignsToBuyOne() {
        backend.on("GET wallets/me/storedValueCards", "{\"storedValueCards\":[]}").on("GET wallets/cardImages", IMAGES)
                .on("GET profiles/me", "{}");
        MySonicCardsPresenter presenter = new MySonicCardsPresenter(bff);
        presenter.attachView(view(MySonicCardsView.class));
        await(() -> calls.stream().anyMatch(c -> c.startsWith("showCardImages")));
        assertEquals("showNoCardsView", calls.get(0));
        presenter.onCardSelected(1);
        presenter.onCardClicked();
        assertTrue(calls.get(calls.size() - 1).startsWith("openAddGiftCard"));
    }

    @Test
    public void autoReloadSettingsSaveTheRequestForTheCard() {
        backend.on("GET wallets/me/creditCards", CARDS).on("POST wallets/me/svcAutoReloadRequest", 204, "");
        GiftCardAutoReloadSettingsPresenter presenter = new GiftCardAutoReloadSettingsPresenter(bff);
        presenter.attachView(view(GiftCardAutoReloadSettingsView.class));
        presenter.setGiftCard(new Gson().fromJson("{\"svcId\":\"svc1\",\"balance\":\"3.00\"}", Svc.class));
        presenter.onAutoReloadToggled(true);
        await(() -> calls.stream().anyMatch(c -> c.startsWith("showPaymentCard")));
        presenter.onThresholdAmountSelected(2500);
        presenter.onDoneClicked();
        assertTrue("2500 is not above 2500", calls.contains("showBalanceError(2500)"));

        presenter.onReloadAmountSelected(5000);
        presenter.onDoneClicked();
        await(() -> calls.contains("close"));
        assertTrue(backend.bodyOf("POST wallets/me/svcAutoReloadRequest").matches(
                "\\{\"creditCardIdentifier\":\"cc1\",\"reloadAmount\":\"50.00\",\"reloadExpiration\":\"\\d{4}-\\d\\d-\\d\\d\",\"svcIdentifier\":\"svc1\",\"thresholdAmount\":\"25.00\"}"));
    }

    @Test
    public void sendGiftAsksForWhatIsMissingBeforeConfirming() {
        backend.on("GET wallets/cardImages", IMAGES).on("GET wallets/me/creditCards", "{\"creditCards\":[]}");
        SendGiftPresenter presenter = new SendGiftPresenter(bff);
        presenter.attachView(view(SendGiftView.class));
        presenter.loadData();
        await(() -> calls.contains("clearPaymentCard") && calls.stream().anyMatch(c -> c.startsWith("showGiftCards")));
        presenter.onAmountSelected(2000);
        presenter.onNextClicked();
        assertEquals("navigateToSelectRecipient", calls.get(calls.size() - 1));
        presenter.onGiftRequestUpdated(new CreateGiftRequest.Builder().withRecipient(new GiftRecipient("Bob", null, "bob@example.com")).build());
        presenter.onNextClicked();
        assertEquals("navigateToAddPaymentCard", calls.get(calls.size() - 1));
        presenter.onPaymentCardSelected(card());
        presenter.onNextClicked();
        assertTrue(calls.get(calls.size() - 1).startsWith("navigateToConfirmGift"));
    }

    @Test
    public void confirmingAGiftToAPhoneTextsItAndMarksItSentButNotToOneself() {
        backend.on("GET profiles/me", "{\"emailAddress\":\"ann@example.com\",\"givenName\":\"Ann\"}")
                .on("POST gifts", "{\"giftId\":\"g7\"}").on("POST gifts/smsGiftSentRequest", 204, "");
        ConfirmGiftPresenter presenter = new ConfirmGiftPresenter(bff);
        presenter.attach(view(ConfirmGiftView.class));
        await(() -> org.robolectric.util.ReflectionHelpers.getField(presenter, "profile") != null);
        presenter.setGiftDetails(new CreateGiftRequest.Builder().withAmount(2000).withImageId("img1").withCreditCardId("cc1")
                .withRecipient(new GiftRecipient("Me", null, "ANN@example.com")).build(), card());
        presenter.onSendClicked();
        assertEquals("showSameAccountError", calls.get(calls.size() - 1));

        presenter.setGiftDetails(new CreateGiftRequest.Builder().withAmount(2000).withImageId("img1").withCreditCardId("cc1")
                .withRecipient(new GiftRecipient("Bob", "5551234567", null)).withMessage("Enjoy").build(), card());
        presenter.onSendClicked();
        await(() -> calls.contains("goToDashboard") && backend.bodyOf("POST gifts/smsGiftSentRequest") != null);
        assertTrue(calls.contains("sendGiftSms(5551234567)"));
        assertEquals("{\"giftId\":\"g7\"}", backend.bodyOf("POST gifts/smsGiftSentRequest"));
    }

    @Test
    public void acceptingAGiftCelebratesAnOpenOneAndRefusesAClaimedOne() {
        String gift = "{\"giftId\":\"g1\",\"amount\":\"20.00\",\"status\":\"SENT\",\"recipient\":{\"name\":\"Bob\"}}";
        backend.on("GET gifts/g1", gift).on("POST gifts/acceptGiftRequest", 204, "")
                .on("GET gifts/g2", gift.replace("g1", "g2").replace("SENT", "CLAIMED"));
        AcceptGiftPresenter presenter = new AcceptGiftPresenter(bff);
        presenter.attach(view(AcceptGiftView.class));
        presenter.loadGift("g1");
        await(() -> calls.stream().anyMatch(c -> c.startsWith("openCelebration")));
        assertEquals("{\"giftId\":\"g1\"}", backend.bodyOf("POST gifts/acceptGiftRequest"));

        presenter.loadGift("g2");
        await(() -> calls.contains("showAlreadyRedeemed"));
        presenter.loadGift("nope");
        await(() -> calls.contains("showInvalidGift"));
    }

    @Test
    public void aGiftLinkGoesOnOnlyOnceSignedIn() {
        backend.on("GET profiles/me", 403, "{\"errors\":[{\"code\":\"forbidden\"}]}");
        AcceptGiftDispatcherPresenter presenter = new AcceptGiftDispatcherPresenter(bff);
        presenter.attach(view(AcceptGiftDispatcherView.class));
        presenter.onIntentData("g1");
        await(() -> calls.contains("showNotLoggedInError"));

        backend.on("GET profiles/me", "{\"givenName\":\"Ann\"}");
        presenter.handleActivityResult(0, 3, null); // the welcome screen's answer once signed in
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onLoggedIn")));
    }
}
