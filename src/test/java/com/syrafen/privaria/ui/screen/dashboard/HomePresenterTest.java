package com.syrafen.privaria.ui.screen.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import da.DashboardTestKit;
import fa.HomePresenter;
import fa.MenuRepository;
import ia.FoodDetailPresenter;
import m8.StoreSettings;
import session.OrderSelections;
import settings.DebugPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DashboardTestKit kit = new DashboardTestKit();
    private final BffService service = kit.service();
    private final MenuRepository menus = new MenuRepository(service, new AppPreferences(app), new DebugPreferences(app));
    private final StoreSettings storeSettings = new StoreSettings(app);
    private final OrderSelections selections = new OrderSelections(service, null, null);

    public HomePresenterTest() throws Exception {
        kit.answer("/menus/national", 200, DashboardTestKit.data("menu.json"));
        kit.answer("/discounts/active", 200, DashboardTestKit.data("discounts.json"));
        kit.answer("/offers/public", 200, DashboardTestKit.data("offers.json"));
        kit.answer("/animations/order-button", 200, "{\"v\":\"5.5.2\",\"layers\":[]}");
        kit.answer("/rewards/active", 403, "{}");
    }

    @After
    public void stop() throws Exception {
        kit.server.shutdown();
    }

    private static List<String> texts(ViewGroup section) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < section.getChildCount(); i++) {
            texts.add(((TextView) section.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeShowsTheMenuCategoriesAndOffersAndACategoryOpensItsMenuAndTheBannerTheDiscountDetails() throws Exception {
        HomePresenter home = new HomePresenter(app, menus, service, storeSettings, kit.api(), selections);
        home.attach(kit.view);
        View root = home.getView();
        home.start();
        ViewGroup categories = root.findViewById(R.id.home_categories);
        ViewGroup offers = root.findViewById(R.id.home_offers);
        DashboardTestKit.await(() -> categories.getChildCount() > 0 && offers.getChildCount() > 0
                && kit.calledName("resetOrderButton") && kit.calledName("setIntroAnimation") && selections.getOffers() != null);
        // the discounts reach the order: the bag finds onion rings' dollar off
        assertEquals("ofr-1002", selections.getOffers().getDiscount("3201", null, new HashMap<>()).getId());

        assertEquals("[Burgers & Dogs, Drinks & Slushes, Sides]", texts(categories).toString());
        assertTrue(((TextView) offers.getChildAt(0)).getText().toString().startsWith("Happy Hour"));
        assertEquals(View.GONE, root.findViewById(R.id.home_rewards).getVisibility());

        categories.getChildAt(0).performClick();
        assertFalse(kit.calledName("openFoodMenu"));
        home.resume();
        categories.getChildAt(0).performClick();
        assertTrue(kit.calledName("openFoodMenu"));
        // The discounts' dashboard banner comes last among the offers; it opens their details.
        View banner = offers.getChildAt(offers.getChildCount() - 1);
        assertEquals("$1 off Onion Rings all season",
                ((TextView) banner.findViewById(R.id.card_discount_banner_compact_text)).getText().toString());
        banner.findViewById(R.id.card_discount_banner_compact).performClick();
        assertTrue(kit.called("openDiscountInformation[]"));

        // The rings deal dresses the order button in its animations, which then rest at their end.
        assertTrue(kit.called("setIntroAnimation[{\"v\":\"5.5.2\",\"layers\":[]}]"));
        assertEquals("resetOrderButton[]", kit.calls.get(kit.calls.indexOf("setOrderAnimation[{\"v\":\"5.5.2\",\"layers\":[]}]") + 1));
    }

    @Test
    public void homeAsksForTheDebugScreensCustomMenuWithCombosAsSwitched() throws Exception {
        new DebugPreferences(app).setCustomMenu("summer-menu");
        new AppPreferences(app).setCombosEnabled(false);
        HomePresenter home = new HomePresenter(app, menus, service, storeSettings, kit.api(), selections);
        home.attach(kit.view);
        home.start();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            paths.add(kit.server.takeRequest(20, TimeUnit.SECONDS).getPath());
        }
        assertTrue(paths.toString(), paths.contains("/menus/summer-menu?combosEnabled=false"));
    }

    @Test
    public void aCategoryListsItsItemsOrderableOnlyFromAPickupStore() throws Exception {
        List<FoodMenu> loaded = new ArrayList<>();
        menus.load(null, new com.syrafen.privaria.ui.mvp.MainThreadCallback<FoodMenu>() {
            @Override
            protected void onAnswer(FoodMenu menu) {
                loaded.add(menu);
            }
        });
        DashboardTestKit.await(() -> !loaded.isEmpty());
        FoodMenu menu = loaded.get(0);
        FoodCategory burgers = menu.getFoodCategory("110");

        FoodDetailPresenter screen = new FoodDetailPresenter(app);
        screen.attach(kit.view);
        screen.setMenu(menu, burgers, null, null);
        ViewGroup items = screen.getView().findViewById(R.id.food_menu_items);
        screen.resume();
        assertTrue(texts(items).get(0).startsWith("Classic Cheeseburger"));
        items.getChildAt(0).performClick();
        assertTrue(kit.calls.get(0).startsWith("showFoodItem[") && kit.calls.get(0).contains(", 110, false, null, null, false]"));

        screen.updatePickupLocation(null, "4127");
        ((ViewGroup) screen.getView().findViewById(R.id.food_menu_items)).getChildAt(0).performClick();
        assertTrue(kit.calls.get(1).contains(", 110, true, null, null, false]"));
    }
}
