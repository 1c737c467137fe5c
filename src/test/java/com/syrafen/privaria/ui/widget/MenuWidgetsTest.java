/*
 * Exercises menu widgets against the menu StubMenu.load returns: the size selector's drink sizes
 * and collapse, the quantity selector's bounds of 1 and 20, and the food tab bar's single
 * selection. It also covers modifier sections stepping a group through its modifiers and the
 * horizontal picker's change and click events. The modifier tests share the app component's
 * ModifierDependencies, and each test resets it before use and reads the chosen modifiers back
 * from it.
 */
package com.syrafen.privaria.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.app.di.ModifierDependencies;
import com.syrafen.privaria.testing.StubMenu;
import com.syrafen.privaria.ui.widget.quantityselector.QuantitySelectorWidget;

import java.util.ArrayList;
import java.util.List;

import com.privaria.bff.mobile.client.model.PickupTime;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.AddCondimentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.common.app.ui.element.modifier.ModifierSectionView;
import quantity.QuantitySelectorPresenter;
import widgets.DrinkSizeView;
import widgets.SizeWidget;

/**
 * The menu widgets with the stand-in server's menu as the app's client parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuWidgetsTest {
    /**
     * Static, so the menu is loaded once and reused by later tests of the class while the field
     * holds it.
     */
    private static FoodMenu menu;
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Widgets are built with the app theme applied through this wrapper rather than inside an
     * activity.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.AppTheme);

    @Before
    public void setUp() throws Exception {
        // Loads only when no earlier test has filled the static field.
        if (menu == null) {
            menu = StubMenu.load();
        }
    }

    @Test
    public void sizeSelectorShowsDrinkSizesAndCollapsesOntoTheChosenOne() {
        SizeSelector selector = new SizeSelector(context, null);
        List<String> reported = new ArrayList<>();
        List<String> expanding = new ArrayList<>();
        selector.setListener(new SizeSelector.SizeSelectionListener() {
            @Override
            public void onSizeSelected(FoodItemSize size, View sizeWidget) {
                reported.add(size.getId());
            }

            @Override
            public void onExpanding() {
                expanding.add("expanding");
            }
        });
        // Item 3001's sizes; the second one has id 3003.
        FoodItemSize[] sizes = menu.getFoodItem("3001").getSizes();

        // Before any size is chosen, the listener records "3002" first; setSelectedSize then
        // reports "3003".
        selector.addSizes(sizes);
        selector.setSelectedSize(sizes[1]);

        // After choosing, the selector holds two children, a DrinkSizeView first, and the selected
        // widget is the one for 3003.
        assertEquals(2, selector.getChildCount());
        assertTrue(selector.getChildAt(0) instanceof DrinkSizeView);
        assertEquals("3003", ((SizeWidget) selector.getSelectedSizeWidget()).getIdentifier());
        assertEquals(List.of("3002", "3003"), reported);
        // collapsed: a tap opens the list again
        selector.getChildAt(0).performClick();
        assertEquals(1, expanding.size());
    }

    @Test
    public void quantitySelectorStaysBetweenOneAndTwenty() {
        QuantitySelectorWidget widget = new QuantitySelectorWidget(context, null);
        QuantitySelectorPresenter presenter = new QuantitySelectorPresenter();
        // Starting at 19 leaves one step before the upper bound.
        widget.bind(presenter, 19);
        TextView quantity = widget.findViewById(R.id.tv_quantity);

        widget.findViewById(R.id.ib_increment).performClick();
        assertEquals("20", quantity.getText().toString());
        // At 20 the increment button is disabled.
        assertFalse(widget.findViewById(R.id.ib_increment).isEnabled());

        // A null initial quantity falls back to 1, the lower bound, where decrement is disabled.
        presenter.setInitialQuantity(null);
        assertEquals("1", quantity.getText().toString());
        assertFalse(widget.findViewById(R.id.ib_decrement).isEnabled());
    }

    @Test
    public void foodTabBarMarksOnlyTheSelectedTab() {
        FoodTabBar tabs = new FoodTabBar(context, null);
        List<TabItemView> items = new ArrayList<>();
        // Tabs get indices 0 to 2 and the names "Section 0" to "Section 2".
        for (int i = 0; i < 3; i++) {
            TabItemView item = new TabItemView(context, i);
            item.setName("Section " + i);
            tabs.addTab(item);
            items.add(item);
        }

        // Index 1 exists and is selected; index 3 is past the last tab, so selectTab returns
        // false.
        assertTrue(tabs.selectTab(1));
        assertFalse(tabs.selectTab(3));

        // The out-of-range call left tab 1 selected, and only that tab is marked.
        assertFalse(items.get(0).isSelected());
        assertTrue(items.get(1).isSelected());
        assertFalse(items.get(2).isSelected());
        assertTrue(tabs.hasSelectedTab());
    }

    @Test
    public void modifierSectionStepsAGroupThroughItsModifiers() {
        ActivityComponent component = app.getAppComponent().getActivityComponent();
        // This is the same ModifierDependencies the section receives by injection, so the choices
        // it makes can be read here.
        ModifierDependencies choices = component.getModifierDependencies();
        // Clears any choices left by other tests that share this component.
        choices.reset();
        ModifierSectionView section = new ModifierSectionView(context);
        // Injection happens before setup and setSection, which use the injected presenter and
        // choices.
        component.injectSection(section);
        section.setup(false, null);
        // Item 2001's first modifier section, whose first group is onions.
        FoodModifierSection toppings = menu.getFoodItem("2001").getModifierSections()[0];
        FoodModifierGroup onions = toppings.getModifierGroups()[0];
        section.getPresenter().setSection(toppings);

        // a build section starts at "No Onions"; a tap adds them, a second takes them off again
        assertTrue(choices.getChosen(onions).isRemove());
        // The group's card is the first child of the section's first child.
        View card = ((android.view.ViewGroup) section.getChildAt(0)).getChildAt(0);
        card.performClick();
        // The first tap adds the modifier with PLU 7101 as the group's customisation.
        FoodModifier chosen = choices.getCustomisations().get(onions).get(0);
        assertEquals("7101", chosen.getPlu());
        card.performClick();
        // The second tap removes it, leaving no customisations at all.
        assertTrue(choices.getCustomisations().isEmpty());

        // With coming soon set, a tap leaves the group on its default modifier.
        section.setComingSoon(true);
        card.performClick();
        assertSame(onions.getDefaultModifier(), choices.getChosen(onions));
    }

    @Test
    public void aModifierGroupWithoutAThumbnailStillGetsItsCard() throws Exception {
        // This test loads its own menu instead of using the static one, then clears the first
        // group's thumbnail URL.
        FoodModifierSection toppings = StubMenu.load().getFoodItem("2001").getModifierSections()[0];
        toppings.getModifierGroups()[0].getContent().setThumbnailImageURL(null);
        ActivityComponent component = app.getAppComponent().getActivityComponent();
        component.getModifierDependencies().reset();
        ModifierSectionView section = new ModifierSectionView(context);
        component.injectSection(section);
        section.setup(false, null);

        section.getPresenter().setSection(toppings);

        View card = ((android.view.ViewGroup) section.getChildAt(0)).getChildAt(0);
        // The card is still built and named "Onions" without an image.
        assertEquals("Onions", ((TextView) card.findViewById(R.id.food_modifier_group_text_name)).getText().toString());
    }

    @Test
    public void horizontalPickerReportsAChangeOnlyForAnotherItem() {
        // The picker is built inside a full AddCondimentsActivity rather than a bare context.
        AddCondimentsActivity host = Robolectric.buildActivity(AddCondimentsActivity.class).setup().get();
        HorizontalPickerWidget picker = new HorizontalPickerWidget(host, null);
        List<String> events = new ArrayList<>();
        picker.setListener(new HorizontalPickerWidget.PickerListener() {
            @Override
            public void onItemChanged(HorizontalPickerWidget.PickerItem<PickupTime> pickerItem) {
                events.add("changed " + pickerItem.getLabel());
            }

            @Override
            public void onItemClicked(HorizontalPickerWidget.PickerItem<PickupTime> pickerItem) {
                events.add("clicked " + pickerItem.getLabel());
            }
        });
        // Two items labelled "ASAP" and "12:30"; their values are null because only the labels are
        // used.
        List<HorizontalPickerWidget.PickerItem<PickupTime>> times = List.of(time("ASAP"), time("12:30"));
        picker.setList(times);

        // Index 1 is selected twice: the first call changes the item and reports a click, the
        // second reports only a click.
        picker.select(1, times.get(1));
        picker.select(1, times.get(1));

        // One change event, for the first selection only, and one click event for each call.
        assertEquals(List.of("changed 12:30", "clicked 12:30", "clicked 12:30"), events);
    }

    /**
     * Builds a picker item from a label alone.
     */
    private static HorizontalPickerWidget.PickerItem<PickupTime> time(String label) {
        return new HorizontalPickerWidget.PickerItem<PickupTime>() {
            @Override
            public PickupTime getValue() {
                return null;
            }

            @Override
            public String getLabel() {
                return label;
            }
        };
    }
}
