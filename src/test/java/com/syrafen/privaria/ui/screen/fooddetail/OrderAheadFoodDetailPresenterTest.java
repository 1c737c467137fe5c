/*
 * Tests the food detail presenter directly, with a RecordingView whose calls are read back by
 * method name. The menu is loaded once from StubMenu and kept in a static field across tests.
 * setUp puts that menu into the shared order selections. It then builds the presenter on the
 * component's bag, bag-item persistence and modifier dependencies, with a config of condiment
 * limits 5 and 10, and attaches the view. Each test opens an item through init, then checks what
 * the view was told and what the bag holds.
 */
package com.syrafen.privaria.ui.screen.fooddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.AppPreferences;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.config.AppConfig;
import com.syrafen.privaria.testing.RecordingView;
import com.syrafen.privaria.testing.StubMenu;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import detail.OrderAheadFoodDetailView;

/**
 * The food detail presenter on the app's shared order state, with the stand-in server's menu and
 * a recording view in place of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAheadFoodDetailPresenterTest {
    private static FoodMenu menu;
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ActivityComponent component;
    private OrderAheadBag bag;
    private RecordingView<OrderAheadFoodDetailView> screen;
    private OrderAheadFoodDetailPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // Parsed only for the first test; later tests reuse the same FoodMenu object.
        if (menu == null) {
            menu = StubMenu.load();
        }
        component = app.getAppComponent().getActivityComponent();
        component.getOrderSelections().setMenu(menu);
        bag = component.getOrderAheadBag();
        Map<String, Object> config = new HashMap<>();
        config.put("condimentLimit", 5);
        config.put("globalCondimentLimit", 10);
        presenter = new OrderAheadFoodDetailPresenter(app, component.getOrderSelections(), bag,
                component.getBagItemPersistence(), component.getModifierDependencies(), new AppPreferences(app),
                new AppConfig(config));
        screen = new RecordingView<>(OrderAheadFoodDetailView.class);
        presenter.attachView(screen.view);
    }

    private void open(String productId, BagItem edited, int index) {
        // Passing an edited line marks the call as an edit and gives its index in the bag. Null
        // with -1 opens a new item.
        presenter.init(menu.getFoodItem(productId), null, null, null, edited != null, false, edited, index, false);
    }

    @Test
    public void aDrinkGoesIntoTheBagInTheChosenSizeAndQuantity() {
        open("3001", null, -1);
        // The second argument to setSizes is the selected size. 3003 is the one the drink opens
        // with, at 250 calories.
        FoodItemSize selected = (FoodItemSize) screen.last("setSizes")[1];
        assertEquals("3003", selected.getId());
        assertEquals("250", screen.last("setCalories")[0]);
        assertTrue(screen.called("hideModifiers"));

        // The first size is the one whose PLU, 2101, ends up on the line.
        presenter.changeSize(menu.getFoodItem("3001").getSizes()[0]);
        presenter.incrementQuantity();
        presenter.incrementQuantity();
        presenter.addToBag(null);

        BagItem line = bag.getItem(0);
        assertEquals("2101", line.getPlu());
        assertEquals("3001", line.getParentId());
        assertEquals(3, line.getCount());
        // The flags are recorded as a list. The first is true here and false when the bag refuses
        // the add, the second is true for an edit, and the result code comes last.
        assertEquals(List.of(true, false, Activity.RESULT_OK), screen.args("finishWithResult"));
    }

    @Test
    public void modifierChoicesGoWithTheItemAndAnEditReplacesItsLine() {
        open("2001", null, -1);
        assertTrue(screen.called("addModifierSection"));
        FoodModifierGroup onions = menu.getFoodModifierGroupMap().get("MG-ONION");
        FoodModifier addOnions = menu.getFoodModifierMap().get("7101");
        // The choice is made on the shared modifier dependencies, not through the presenter. The
        // updateModifiers call shows the presenter follows that object.
        component.getModifierDependencies().choose(onions, addOnions);
        assertTrue(((Collection<?>) screen.last("updateModifiers")[0]).contains(addOnions));
        presenter.addToBag(null);
        BagItem line = bag.getItem(0);
        assertEquals("7101", line.getModifiers().iterator().next().getPlu());

        // A new recording view, so the edit's calls are checked without the first open's calls.
        screen = new RecordingView<>(OrderAheadFoodDetailView.class);
        presenter.attachView(screen.view);
        open("2001", line, 0);
        assertTrue(((Collection<?>) screen.last("updateModifiers")[0]).contains(addOnions));
        presenter.incrementQuantity();
        presenter.addToBag(null);

        assertEquals(1, bag.getItems().size());
        assertEquals(2, bag.getItem(0).getCount());
        assertEquals(List.of(true, true, Activity.RESULT_OK), screen.args("finishWithResult"));
    }

    @Test
    public void quantityStopsAtTwentyAndTheBagLimitIsNotPassed() throws Exception {
        FoodItem burger = menu.getFoodItem("2001");
        // 19 burgers are in the bag before the detail opens.
        bag.addItem(new BagItem.Builder().setId("2001").setParentId("2001").setPlu("1101").setName("Classic Cheeseburger")
                .setCount2(19).build(), menu);
        open("2001", null, -1);
        // 25 taps run well past the cap: the quantity stops at 20 and increment is disabled.
        for (int i = 0; i < 25; i++) {
            presenter.incrementQuantity();
        }
        assertEquals(20, screen.last("setQuantity")[0]);
        assertTrue(screen.called("disableIncrement"));

        // 19 in the bag plus 20 more is refused. Nothing is added, and the screen finishes as
        // cancelled.
        presenter.addToBag(null);

        assertEquals(19, bag.getItemCount());
        assertEquals(List.of(false, false, Activity.RESULT_CANCELED), screen.args("finishWithResult"));
        // The static menu's burger is still unsized after the presenter has used it.
        assertFalse(burger.isSized());
    }
}
