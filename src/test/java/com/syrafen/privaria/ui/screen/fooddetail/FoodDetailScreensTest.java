/*
 * Opens the food detail screen the way the home menu does, through MenuScreens.openFromHome. From
 * there it follows adding to the bag, condiment limits, the nutrition screen, the sauce prompt and
 * the not-serving state. Screens are real activities built from the intents their predecessors
 * started. The bag is read back through a new Persistence or through the application's component.
 * One StandIn backend serves the class. The expired-item test starts its own FakeBackend and
 * afterwards sets privaria.bffUrl back to the StandIn.
 */
package com.syrafen.privaria.ui.screen.fooddetail;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.firstCard;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.laidOut;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.menu;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.next;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.openFromHome;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.testing.StubMenu;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.sauces.FoodDetailSaucesPromptActivity;
import com.syrafen.privaria.ui.screen.foodnutrition.OrderAheadFoodNutritionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.Persistence;

/**
 * The food detail screen as the home screen's menu opens it, and the screens it leads to (sauce
 * prompt, nutrition), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailScreensTest {
    /**
     * Created once before the class's tests and stopped after them.
     */
    private static StandIn backend;
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final ActivityComponent component = app.getAppComponent().getActivityComponent();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandIn();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void aBurgerFromTheMenuGoesIntoTheKeptBagInItsQuantity() throws Exception {
        // Product 2001 in category 110 is the burger, kept in the bag as PLU 1101.
        OrderAheadFoodDetailActivity detail = openFromHome("2001", "110");
        assertEquals("Classic Cheeseburger", text(detail, R.id.order_ahead_food_detail_text_name));
        assertEquals("710 Cal", text(detail, R.id.order_ahead_food_detail_text_calories));
        assertEquals("the menu's combo is offered", View.VISIBLE,
                detail.findViewById(R.id.order_ahead_food_detail_button_combo).getVisibility());

        // Two taps from a starting quantity of 1 give 3.
        detail.findViewById(R.id.order_ahead_food_detail_button_increment).performClick();
        detail.findViewById(R.id.order_ahead_food_detail_button_increment).performClick();
        assertEquals("3", text(detail, R.id.order_ahead_food_detail_text_quantity));
        detail.findViewById(R.id.order_ahead_food_detail_button_add).performClick();

        // Adding finishes the screen with RESULT_OK; it does not start another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // A new Persistence reads the bag from storage, so this checks the item was saved, not
        // only kept in memory.
        BagItem kept = new Persistence(app).loadBag().getItem(0);
        assertEquals("1101", kept.getPlu());
        assertEquals(3, kept.getCount());
    }

    @Test
    public void anItemWithCondimentsAndNoModifiersShowsItsCondimentsUpToTheirLimit() {
        OrderAheadFoodDetailActivity detail = openFromHome("4001", "130");
        assertEquals("Tater Tots", text(detail, R.id.order_ahead_food_detail_text_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_ahead_food_detail_container_modifier_section).getVisibility());
        RecyclerView condiments = detail.findViewById(R.id.condiments_section_list);
        assertTrue(condiments.isShown());
        // laidOut measures the list and lays it out at 1000 by 1000, so its rows exist as child
        // views.
        View ketchup = laidOut(condiments).getChildAt(0);
        assertEquals("Ketchup", text(ketchup, R.id.condiment_text_name));
        // The fifth tap is the one past the limit, and the count must not move on it.
        for (int tap = 0; tap < 5; tap++) {
            ketchup.findViewById(R.id.condiment_button_increment).performClick();
        }
        // Laid out again so the count is read from the rebound row.
        assertEquals("the stand-in's limit is 4", "4", text(laidOut(condiments).getChildAt(0), R.id.condiment_text_count));
    }

    @Test
    public void theCaloriesOpenTheNutritionOfTheChosenSizeFromTheBackend() {
        // 3001 is a drink with two sizes. The detail shows the selected size's calories.
        OrderAheadFoodDetailActivity detail = openFromHome("3001", "120");
        assertEquals("250 Cal", text(detail, R.id.order_ahead_food_detail_text_calories));
        detail.findViewById(R.id.order_ahead_food_detail_text_calories).performClick();

        OrderAheadFoodNutritionActivity nutrition = next(detail, OrderAheadFoodNutritionActivity.class);
        RecyclerView rows = nutrition.findViewById(R.id.food_nutrition_recycler_items);
        // The nutrition rows come from a backend request, so the test waits until the single
        // calories row has arrived.
        await(() -> rows.getAdapter().getItemCount() == 1);
        View row = laidOut(rows).getChildAt(0);
        assertEquals("Calories", text(row, R.id.nutrition_item_name));
        assertEquals("250 kcal", text(row, R.id.nutrition_item_amount));
        assertEquals("13%", text(row, R.id.nutrition_item_percent));
        RecyclerView sizes = nutrition.findViewById(R.id.food_nutrition_recycler_variant);
        assertEquals(2, sizes.getAdapter().getItemCount());
        // the other size shows its own
        laidOut(sizes).getChildAt(0).performClick();
        // Tapping the first size reloads the rows. Waiting on the amount text shows the reload has
        // finished.
        await(() -> "130 kcal".equals(text(laidOut(rows).getChildAt(0), R.id.nutrition_item_amount)));

        // the full nutrition page is on the backend's host, wherever it runs
        nutrition.findViewById(R.id.nutritional_link).performClick();
        // The expected link is the StandIn's base URL with "/mobile-bff/" replaced by
        // "/nutrition", so it holds wherever the StandIn runs.
        assertEquals(backend.stub.getBaseUrl().replace("/mobile-bff/", "/nutrition"), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aConeyAsksForItsSauceAndGoesIntoTheBagWithIt() {
        // 2002 is the coney. Pressing Add finishes the detail screen and opens the sauce prompt;
        // it does not add to the bag.
        OrderAheadFoodDetailActivity detail = openFromHome("2002", "110");
        detail.findViewById(R.id.order_ahead_food_detail_button_add).performClick();
        assertTrue(detail.isFinishing());
        assertTrue("not in the bag before the sauce", component.getOrderAheadBag().isEmpty());

        FoodDetailSaucesPromptActivity prompt = next(detail, FoodDetailSaucesPromptActivity.class);
        // With no sauce chosen, the button adds without one. Choosing a card changes its label.
        assertEquals("Add Without Sauce", text(prompt, R.id.food_detail_sauces_add_button));
        firstCard(prompt.findViewById(R.id.food_detail_sauces_container)).performClick();
        assertEquals("Add to Order", text(prompt, R.id.food_detail_sauces_add_button));
        prompt.findViewById(R.id.food_detail_sauces_add_button).performClick();

        BagItem line = component.getOrderAheadBag().getItem(0);
        assertEquals("1201", line.getPlu());
        // The chosen sauce goes onto the line as its modifier, PLU 7301.
        assertEquals("7301", line.getModifiers().iterator().next().getPlu());
        assertEquals(DashboardActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSauceChoiceOverTheItemLimitIsRefusedWithAMessage() throws Exception {
        OrderAheadBag bag = component.getOrderAheadBag();
        // A line of 20 coneys goes in first, so the prompt's add of one more is refused.
        bag.addItem(new BagItem.Builder().setId("2002").setParentId("2002").setPlu("1201").setName("Chili Cheese Coney")
                .setCount2(20).build(), menu());
        OrderAheadFoodDetailActivity detail = openFromHome("2002", "110");
        detail.findViewById(R.id.order_ahead_food_detail_button_add).performClick();
        FoodDetailSaucesPromptActivity prompt = next(detail, FoodDetailSaucesPromptActivity.class);
        prompt.findViewById(R.id.food_detail_sauces_add_button).performClick();

        assertEquals(app.getString(R.string.bag_limit_reached), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bag.getItems().size());
        // Still one line, and getItemCount reads 20, the count of that single line.
        assertEquals(20, bag.getItemCount());
    }

    @Test
    public void anItemPastItsMenuDateIsNotServedAndLeadsBackToTheMenu() throws Exception {
        // The same menu file with an expirationDate inserted after product 4002's id. The replace
        // only matches the file's exact spacing; if that spacing changes, no date is added and the
        // test fails.
        FakeBackend expired = new FakeBackend().on("GET menus/national", StubMenu.data("menu.json").replace(
                "\"productId\": \"4002\",", "\"productId\": \"4002\", \"expirationDate\": \"2020-01-31T00:00:00.000Z\","));
        try {
            OrderAheadFoodDetailActivity detail = openFromHome("4002", "130");
            assertEquals(app.getString(R.string.food_detail_not_serving), text(detail, R.id.not_serving_message_text_view));
            assertFalse(detail.findViewById(R.id.order_ahead_food_detail_button_add).isEnabled());

            // Going back finishes the screen and sends GOHOME, the first broadcast of this test.
            detail.findViewById(R.id.go_back_to_menu_button).performClick();
            assertTrue(detail.isFinishing());
            assertEquals("GOHOME", shadowOf(app).getBroadcastIntents().get(0).getAction());
        } finally {
            expired.shutdown();
            // Sets the property back so the other tests in the class reach the StandIn.
            System.setProperty("privaria.bffUrl", backend.stub.getBaseUrl());
        }
    }
}
