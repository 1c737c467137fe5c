/*
 * Offers the sauce sections of one food item, then adds the item already waiting in the bag item
 * persistence to the bag with the chosen customisations. load fetches the menu through
 * OrderSelections, finds the item, hands each sauce section to the view and sets the add button's
 * wording; onSelectionChanged repeats that wording choice as choices change. onAddClicked reads
 * the pending item, applies modifiers and quantity, adds it to the bag against the loaded menu and
 * ends on the dashboard. attach must come before load, since the menu callback writes to the view.
 */
package saucesprompt;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.app.di.ModifierDependencies;

import javax.inject.Inject;

import exception.BagLimitException;
import session.OrderSelections;

/**
 * The last stop of an item that asks for a sauce: the food detail screen left the item (with its
 * other choices) in the bag item persistence; here the item's sauce sections are offered, and Add
 * puts the item with the sauces chosen into the bag and returns to the menu.
 */
public class SaucesPromptPresenter {
    private final Context context;
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private final BagItemPersistence bagItemPersistence;
    private final ModifierDependencies modifiers;
    private SaucesPromptView view;
    @Nullable
    private FoodItem foodItem;
    @Nullable
    private FoodMenu menu;
    /**
     * Zero or less keeps the pending item's own count when it is added.
     */
    private int quantity;

    @Inject
    public SaucesPromptPresenter(Context context, OrderSelections orderSelections, OrderAheadBag bag,
                                 BagItemPersistence bagItemPersistence, ModifierDependencies modifiers) {
        this.context = context;
        this.orderSelections = orderSelections;
        this.bag = bag;
        this.bagItemPersistence = bagItemPersistence;
        this.modifiers = modifiers;
    }

    public void attach(SaucesPromptView view) {
        this.view = view;
    }

    public void load(String foodItemId, String categoryId, int quantity, boolean isEditItem) {
        this.quantity = quantity;
        // OrderSelections answers at once when it holds a menu, otherwise later on the main
        // thread; a null menu leaves the screen without sections.
        orderSelections.loadMenu(loaded -> {
            menu = loaded;
            foodItem = loaded != null ? loaded.getFoodItem(foodItemId) : null;
            // An item without modifier sections shows nothing and the add button wording is not
            // set.
            if (foodItem == null || foodItem.getModifierSections() == null) {
                return;
            }
            for (FoodModifierSection section : foodItem.getModifierSections()) {
                if (section.isSauce()) {
                    view.addSection(section, foodItem);
                }
            }
            onSelectionChanged();
        });
    }

    public void onSelectionChanged() {
        if (hasSauce()) {
            view.showAddToOrder();
        } else {
            view.showAddWithoutSauce();
        }
    }

    private boolean hasSauce() {
        return foodItem != null && modifiers.hasSauce(foodItem);
    }

    public void onAddClicked() {
        BagItem item = bagItemPersistence.load();
        if (item == null) {
            // With nothing pending to add, the screen just returns to the menu.
            view.openDashboard();
            return;
        }
        // The current customisations replace whatever modifiers the pending item carried.
        item.setModifiers(modifiers.getCustomisations());
        if (quantity > 0) {
            item.setCount(quantity);
        }
        try {
            bag.addItem(item, menu);
            item.clearBagItem();
        } catch (BagLimitException e) {
            // A full bag shows a long toast, and the dashboard still opens below, so the screen
            // closes without the item added.
            Toast.makeText(context, R.string.bag_limit_reached, Toast.LENGTH_LONG).show();
        }
        view.openDashboard();
    }
}
