/*
 * Drives the home presenter and its food-detail screen under Robolectric against a scripted
 * backend, whose routes the constructor fills with canned menu, discount, offer, animation and
 * rewards replies. Each home test builds a HomePresenter from the shared fields, attaches the
 * recording view and calls start. It then polls with await until the asynchronous loads appear in
 * the inflated views or in the recorded view calls, which take the form name[args]. A test that
 * needs a different reply registers the route again before starting, replacing the canned one.
 */
package com.syrafen.privaria.ui.screen.dashboard;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.OfferDeserializer;
import com.privaria.bff.mobile.client.service.APIService;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.RecordingView;
import com.syrafen.privaria.testing.StubMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import da.DashboardView;
import fa.HomePresenter;
import fa.MenuRepository;
import ia.FoodDetailPresenter;
import m8.StoreSettings;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.OrderSelections;
import settings.DebugPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeBackend backend = new FakeBackend();
    private final RecordingView<DashboardView> view = new RecordingView<>(DashboardView.class);
    private final BffService service = backend.service();
    /**
     * MenuRepository is given the app and debug preferences, which is how the custom-menu test
     * steers the requested path; it shares the backend's service with the order selections.
     */
    private final MenuRepository menus = new MenuRepository(service, new AppPreferences(app), new DebugPreferences(app));
    private final StoreSettings storeSettings = new StoreSettings(app);
    private final OrderSelections selections = new OrderSelections(service, null, null);

    /**
     * These routes serve every test in the class; the rewards route is refused with 403 on
     * purpose.
     */
    public HomePresenterTest() throws Exception {
        backend.on("GET menus/national", StubMenu.data("menu.json"));
        backend.on("GET discounts/active", StubMenu.data("discounts.json"));
        backend.on("GET offers/public", StubMenu.data("offers.json"));
        backend.on("GET animations/order-button", "{\"v\":\"5.5.2\",\"layers\":[]}");
        backend.on("GET rewards/active", 403, "{}");
    }

    @After
    public void stop() throws Exception {
        // Runs after each test, so the next test instance starts with its own backend.
        backend.shutdown();
    }

    /** The client of the routes the facade lacks, reading offers by their deserializer as the app's does. */
    private static APIService api() {
        // Retrofit rejects a null base URL, so this works only while the privaria.bffUrl system
        // property is set.
        return new Retrofit.Builder().baseUrl(System.getProperty("privaria.bffUrl")).addConverterFactory(GsonConverterFactory.create(
                new GsonBuilder().registerTypeAdapter(Offer.class, new OfferDeserializer()).create()))
                .build().create(APIService.class);
    }

    /**
     * Collects the children's texts in child order. Every direct child must be a TextView or the
     * cast throws, and an empty group gives an empty list.
     */
    private static List<String> texts(ViewGroup section) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            texts.add(((TextView) section.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeShowsTheMenuCategoriesAndOffersAndACategoryOpensItsMenuAndTheBannerTheDiscountDetails() throws Exception {
        HomePresenter home = new HomePresenter(app, menus, service, storeSettings, api(), selections);
        home.attach(view.view);
        View root = home.getView();
        home.start();
        ViewGroup categories = root.findViewById(R.id.home_categories);
        ViewGroup offers = root.findViewById(R.id.home_offers);
        // Waits for all of these together because they arrive by separate requests: both sections
        // filled, both order-button calls recorded, and the discounts handed to the selections.
        await(() -> categories.getChildCount() > 0 && offers.getChildCount() > 0
                && view.called("resetOrderButton") && view.called("setIntroAnimation") && selections.getOffers() != null);
        // the discounts reach the order: the bag finds onion rings' dollar off
        assertEquals("ofr-1002", selections.getOffers().getDiscount("3201", null, new HashMap<>()).getId());

        assertEquals("[Burgers & Dogs, Drinks & Slushes, Sides]", texts(categories).toString());
        assertTrue(((TextView) offers.getChildAt(0)).getText().toString().startsWith("Happy Hour"));
        // The 403 rewards reply from the constructor leaves this section GONE rather than showing
        // it empty.
        assertEquals(View.GONE, root.findViewById(R.id.home_rewards).getVisibility());

        // A click before resume reaches nothing; only after home.resume() does the same click
        // record openFoodMenu.
        categories.getChildAt(0).performClick();
        assertFalse(view.called("openFoodMenu"));
        home.resume();
        categories.getChildAt(0).performClick();
        assertTrue(view.called("openFoodMenu"));
        // The discounts' dashboard banner comes last among the offers; it opens their details.
        View banner = offers.getChildAt(offers.getChildCount() - 1);
        assertEquals("$1 off Onion Rings all season",
                ((TextView) banner.findViewById(R.id.card_discount_banner_compact_text)).getText().toString());
        banner.findViewById(R.id.card_discount_banner_compact).performClick();
        assertTrue(view.calls.contains("openDiscountInformation[]"));

        // The rings deal dresses the order button in its animations, which then rest at their end.
        assertTrue(view.calls.contains("setIntroAnimation[{\"v\":\"5.5.2\",\"layers\":[]}]"));
        // Order matters here: the call recorded right after setOrderAnimation must be
        // resetOrderButton.
        assertEquals("resetOrderButton[]", view.calls.get(view.calls.indexOf("setOrderAnimation[{\"v\":\"5.5.2\",\"layers\":[]}]") + 1));
    }

    @Test
    public void aMenuThatFailedToLoadIsLoadedAgainWhenHomeStartsAgain() throws Exception {
        // This 503 replaces the constructor's menu route, so the first start ends on the
        // unavailable status text.
        backend.on("GET menus/national", 503, "{\"errors\":[{\"code\":\"unavailable\"}]}");
        HomePresenter home = new HomePresenter(app, menus, service, storeSettings, api(), selections);
        home.attach(view.view);
        TextView status = home.getView().findViewById(R.id.home_status);
        home.start();
        await(() -> status.getText().toString().equals(app.getString(R.string.home_menu_unavailable)));

        // With the route restored, a second start must fetch the menu again rather than keep the
        // failure; three categories prove the retry.
        backend.on("GET menus/national", StubMenu.data("menu.json"));
        home.start(); // the app back in front
        ViewGroup categories = home.getView().findViewById(R.id.home_categories);
        await(() -> categories.getChildCount() == 3);
    }

    @Test
    public void homeAsksForTheDebugScreensCustomMenuWithCombosAsSwitched() throws Exception {
        // Both preferences are written before the presenter is built; the expected path carries
        // the custom menu name and combosEnabled=false as a query parameter.
        new DebugPreferences(app).setCustomMenu("summer-menu");
        new AppPreferences(app).setCombosEnabled(false);
        HomePresenter home = new HomePresenter(app, menus, service, storeSettings, api(), selections);
        home.attach(view.view);
        home.start();
        await(() -> backend.requests.stream().anyMatch(r -> r.getPath().equals("/bff/menus/summer-menu?combosEnabled=false")));
    }

    @Test
    public void aCategoryListsItsItemsOrderableOnlyFromAPickupStore() throws Exception {
        List<FoodMenu> loaded = new ArrayList<>();
        // Loads through the repository directly, with no presenter involved; the callback only
        // collects the menu so that await can see it.
        menus.load(null, new com.syrafen.privaria.ui.mvp.MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu menu) {
                loaded.add(menu);
            }
        });
        await(() -> !loaded.isEmpty());
        FoodMenu menu = loaded.get(0);
        FoodCategory burgers = menu.getFoodCategory("110");

        FoodDetailPresenter screen = new FoodDetailPresenter(app);
        screen.attach(view.view);
        screen.setMenu(menu, burgers, null, null);
        ViewGroup items = screen.getView().findViewById(R.id.food_menu_items);
        screen.resume();
        assertTrue(texts(items).get(0).startsWith("Classic Cheeseburger"));
        items.getChildAt(0).performClick();
        // No presenter runs in this test, so the click is the first recorded call; the flag after
        // category id 110 is false while no pickup store is set.
        assertTrue(view.calls.get(0).startsWith("showFoodItem[") && view.calls.get(0).contains(", 110, false, null, null, false]"));

        // Setting pickup store 4127 turns that flag to true for the next click, which is recorded
        // as the second call.
        screen.updatePickupLocation(null, "4127");
        ((ViewGroup) screen.getView().findViewById(R.id.food_menu_items)).getChildAt(0).performClick();
        assertTrue(view.calls.get(1).contains(", 110, true, null, null, false]"));
    }
}
