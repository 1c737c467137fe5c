/*
 * Walks the combo flow through real activities built by Robolectric. Each screen is built from the
 * intent its predecessor started, against a StandIn backend shared by the class. comboSummary runs
 * the common path up to the summary. The tests then check what the persisted bag holds, the bag
 * limit, re-editing the entree's modifiers through a chain of results, the promo code's item
 * choice, the combos preference, and a menu failure served by a separate FakeBackend. Bag,
 * bag-item persistence and order selections are read through the application's component, and the
 * tests expect the screens to see that same state.
 */
package com.syrafen.privaria.ui.screen.fooddetail;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.firstCard;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.laidOut;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.next;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.openFromHome;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.started;
import static com.syrafen.privaria.ui.screen.fooddetail.MenuScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StandIn;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.ResumeComboActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.customize.CustomizeFoodItemModifiersActivity;
import com.syrafen.privaria.ui.screen.promocode.PromoCodeActivity;
import com.syrafen.privaria.ui.widget.TabBarView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.Persistence;

/**
 * The combo screens against the backend stand-in, whose menu sells the burger as a combo: made a
 * combo from its food detail screen (a side and a drink chosen, the summary, the entree customised
 * again from the summary, the combo into the bag), and a promo code's item chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboScreensTest {
    /**
     * Created once before the class's tests and stopped after them. The menu-failure test points
     * privaria.bffUrl back at its base URL.
     */
    private static StandIn backend;
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Tests seed and read the bag through this component. The bag-limit test relies on the summary
     * screen seeing the line added here.
     */
    private final ActivityComponent component = app.getAppComponent().getActivityComponent();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandIn();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The names of a combo step's choices; taps the one named. */
    private static List<String> pick(SelectComboActivity screen, String name) {
        // Rows are read in display order, and the returned names keep that order, so asserting the
        // list also checks the order.
        ViewGroup rows = screen.findViewById(R.id.combo_item_section_rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.combo_food_name));
            // Every row whose name matches is clicked. A name that is not present clicks nothing,
            // and only the list is returned.
            if (names.get(i).equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        return names;
    }

    /** Burger detail, "make it a combo", tots as the side, a limeade as the drink: the summary. */
    private ResumeComboActivity comboSummary() {
        // Product 2001 in category 110 is the burger the StandIn menu sells as a combo, 6101 in
        // the bag.
        OrderAheadFoodDetailActivity detail = openFromHome("2001", "110");
        detail.findViewById(R.id.order_ahead_food_detail_button_combo).performClick();
        SelectComboActivity side = next(detail, SelectComboActivity.class);
        assertEquals("Cheeseburger Combo", text(side, R.id.select_reward_food_text_toolbar));
        // The side step lists both sides in this order, and tots is marked before Next is pressed.
        assertEquals(List.of("Tater Tots", "Onion Rings"), pick(side, "Tater Tots"));
        side.findViewById(R.id.select_reward_food_button_next).performClick();
        SelectComboActivity drink = next(side, SelectComboActivity.class);
        pick(drink, "Cherry Limeade");
        shadowOf(Looper.getMainLooper()).idle(); // the sizes lay out and take the step's default size
        drink.findViewById(R.id.select_reward_food_button_next).performClick();
        // next asserts the class of the started activity before building it, so a wrong screen
        // fails right here.
        return next(drink, ResumeComboActivity.class);
    }

    @Test
    public void aBurgerMadeACombo_withASideAndADrink_goesIntoTheKeptBag() {
        ResumeComboActivity summary = comboSummary();
        assertEquals("Cheeseburger Combo", text(summary, R.id.order_ahead_food_detail_text_name));
        assertEquals("the three components' calories", "1250 Cal", text(summary, R.id.order_ahead_food_detail_text_calories));
        RecyclerView components = laidOut(summary.findViewById(R.id.combo_resume_category_list));
        // One row each for the entree, the side and the drink.
        assertEquals(3, components.getAdapter().getItemCount());
        // The drink row names the size the step took by default, ahead of the drink's name.
        assertEquals("Medium Cherry Limeade", text(components.getChildAt(2), R.id.combo_component_name));

        // Next on the summary adds the combo to the bag and starts the home screen.
        summary.findViewById(R.id.order_ahead_food_detail_button_next_step).performClick();

        assertEquals(DashboardActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // A new Persistence reads the bag back from storage, so this checks the combo was saved,
        // not only held in memory.
        BagItem combo = new Persistence(app).loadBag().getItem(0);
        assertEquals("6101", combo.getPlu());
        List<String> plus = new ArrayList<>();
        // The combo's parts are a map. Copying it into a TreeMap orders them by key, so the PLU
        // list compares in a fixed order: burger 1101, tots 3101, then the drink.
        for (BagItem part : new TreeMap<>(combo.getComboBagItems()).values()) {
            plus.add(part.getPlu());
        }
        assertEquals(List.of("1101", "3101", "2102"), plus);
        assertNull("the combo in progress is let go", component.getBagItemPersistence().load());
    }

    @Test
    public void aComboPastTheBagsLimitIsNotAddedAndTheSummarySaysSo() throws Exception {
        ResumeComboActivity summary = comboSummary();
        // The in-progress combo's data, set to a count of 20, goes into the bag directly. The bag
        // is then at its limit before the summary tries to add its own combo.
        BagItem twenty = component.getBagItemPersistence().load().copy();
        twenty.setCount(20);
        component.getOrderAheadBag().addItem(twenty, component.getOrderSelections().getMenu());

        summary.findViewById(R.id.order_ahead_food_detail_button_next_step).performClick();

        assertEquals(app.getString(R.string.bag_limit_reached), ShadowToast.getTextOfLatestToast());
        // Still one line: the summary's combo was refused, not added as a second line.
        assertEquals(1, component.getOrderAheadBag().getItems().size());
    }

    @Test
    public void theSummaryTakesTheEntreeBackToCustomiseItsModifiers() throws Exception {
        ResumeComboActivity summary = comboSummary();
        RecyclerView components = laidOut(summary.findViewById(R.id.combo_resume_category_list));
        // The first row is the entree. Tapping it starts a combo step to edit that component.
        components.getChildAt(0).performClick();
        Intent editIntent = started(summary, SelectComboActivity.class);
        // Built from the started intent instead of next, because each intent is kept for
        // receiveResult below.
        SelectComboActivity edit = Robolectric.buildActivity(SelectComboActivity.class, editIntent).setup().get();
        edit.findViewById(R.id.select_reward_food_button_customize).performClick();
        Intent customizeIntent = started(edit, CustomizeFoodItemModifiersActivity.class);
        CustomizeFoodItemModifiersActivity customize =
                Robolectric.buildActivity(CustomizeFoodItemModifiersActivity.class, customizeIntent).setup().get();
        assertEquals("Classic Cheeseburger", text(customize, R.id.select_reward_food_modifiers_text_toolbar));
        ViewGroup sections = customize.findViewById(R.id.select_reward_food_modifiers_container_section);
        assertEquals("Toppings and Sauces", 2, sections.getChildCount());
        // Scrolled down to the sauces and back up to the toppings, the tab bar follows both ways.
        // The platform tells the listeners of a scroll as it draws; this host draws no frames.
        View scroll = customize.findViewById(R.id.select_reward_food_modifiers_scroll_view);
        // dispatchOnScrollChanged is not public, so it is called by reflection after each scrollTo
        // to deliver the scroll to the listeners.
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        // The tab bar's first child holds one tab per section. Each tab's first child carries the
        // selected state.
        ViewGroup tabs = (ViewGroup) ((TabBarView) customize.findViewById(R.id.select_reward_food_modifiers_toolbar_tab_bar)).getChildAt(0);
        // Scrolling to the top of the second section selects the second tab. Scrolling back to 0
        // selects the first tab again.
        scroll.scrollTo(0, sections.getChildAt(1).getTop());
        scrolled.invoke(scroll.getViewTreeObserver());
        assertTrue(((ViewGroup) tabs.getChildAt(1)).getChildAt(0).isSelected());
        scroll.scrollTo(0, 0);
        scrolled.invoke(scroll.getViewTreeObserver());
        assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(0).isSelected());
        // The first card of the first section is chosen; the later checks show it as Onions, PLU
        // 7101.
        firstCard(sections).performClick();
        customize.findViewById(R.id.select_reward_food_modifiers_button_next).performClick();

        // The chain of screens closes back to the summary with the result code 111.
        assertEquals(111, shadowOf(customize).getResultCode());
        // Each result is handed back by hand, innermost first: the customise screen's result goes
        // to the combo step, then the step's result goes to the summary.
        shadowOf(edit).receiveResult(customizeIntent, 111, shadowOf(customize).getResultIntent());
        assertEquals(111, shadowOf(edit).getResultCode());
        shadowOf(summary).receiveResult(editIntent, 111, shadowOf(edit).getResultIntent());
        // Laid out again so the rebound rows exist as children before they are read.
        components = laidOut(summary.findViewById(R.id.combo_resume_category_list));
        assertEquals("Onions", text(components.getChildAt(0), R.id.combo_component_modifiers));

        summary.findViewById(R.id.order_ahead_food_detail_button_next_step).performClick();
        // The entree sits under key 1 of the combo's parts, and its modifier is the onions chosen
        // above.
        BagItem entree = component.getOrderAheadBag().getItem(0).getComboBagItems().get(1);
        assertEquals("7101", entree.getModifiers().iterator().next().getPlu());
    }

    @Test
    public void aPromoCodeWhoseItemIsInTheBagLetsASecondOneBeChosenAndGoesOnIt() throws Exception {
        // Signed in before the promo code is entered.
        backend.signInAsPat();
        // one order of tots from the menu: it is the purchase the code's free one needs
        openFromHome("4001", "130").findViewById(R.id.order_ahead_food_detail_button_add).performClick();
        // The promo code screen is built with no intent extras.
        PromoCodeActivity promo = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        ((EditText) promo.findViewById(R.id.promo_code_input_field)).setText("TOTS4TWO");
        promo.findViewById(R.id.promo_code_button_apply).performClick();
        // Applying the code is asynchronous. peek waits for the started activity without taking
        // it, which leaves it for next.
        await(() -> shadowOf(promo).peekNextStartedActivity() != null);

        SelectComboActivity choice = next(promo, SelectComboActivity.class);
        assertEquals(app.getString(R.string.select_combo_offer_items),
                text(choice, R.id.select_reward_food_text_toolbar));
        // The code's choice offers only the tots.
        assertEquals(List.of("Tater Tots"), pick(choice, "Tater Tots"));
        choice.findViewById(R.id.select_reward_food_button_next).performClick();

        // The tots already in the bag carry no promo code. The chosen tots form a second line at
        // index 1 that carries the offer id.
        assertNull(component.getOrderAheadBag().getItem(0).getPromoCode());
        BagItem tots = component.getOrderAheadBag().getItem(1);
        assertEquals("3101", tots.getPlu());
        assertEquals("ofr-3001", tots.getPromoCode().getId());
        Intent home = shadowOf(choice).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("promoCodeRedeemed", false));
    }

    @Test
    public void withCombosSwitchedOffTheBurgerIsNotOfferedAsOne() {
        // Set before the detail screen is opened, so it applies to the menu fetched for that
        // screen.
        new AppPreferences(app).setCombosEnabled(false);
        OrderAheadFoodDetailActivity detail = openFromHome("2001", "110");
        assertEquals(View.GONE, detail.findViewById(R.id.order_ahead_food_detail_button_combo).getVisibility());
        // 6001 is the combo's id, the same one the menu-failure test opens directly.
        assertNull("the backend left the combo out", component.getOrderSelections().getMenu().getFoodItem("6001"));
    }

    @Test
    public void aComboStepWithoutTheMenuShowsTheErrorAndOffersAStore() throws Exception {
        // Answers the national menu with a 500. The finally block shuts it down and sets
        // privaria.bffUrl back to the StandIn's base URL, so later tests reach the StandIn again.
        FakeBackend down = new FakeBackend().on("GET menus/national", 500, "{\"errors\":[{\"code\":\"menuUnavailable\"}]}");
        try {
            // A bare Activity starts the combo step, so the step loads the menu itself, without
            // the detail screen.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            SelectComboActivity.startWithFoodItem(host, "6001", null, 2, false);
            SelectComboActivity step = next(host, SelectComboActivity.class);
            // The retry button only exists once the failed load has been handled. The rows section
            // is then absent.
            await(() -> step.findViewById(R.id.retry_button) != null);
            assertNull(step.findViewById(R.id.combo_item_section_rows));

            // The button sends the user home with the store-selection action instead of retrying
            // the load.
            step.findViewById(R.id.retry_button).performClick();
            Intent home = shadowOf(step).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("SELECT_LOCATION_ACTION_KEY", home.getStringExtra("ACTION_KEY"));
        } finally {
            down.shutdown();
            System.setProperty("privaria.bffUrl", backend.stub.getBaseUrl());
        }
    }
}
