/*
 * Loads the combo under construction from bag item persistence, together with the current menu,
 * and shows its components, combined calories and category colours. The menu arrives through a
 * callback, so the handlers that read the combo or menu depend on loadCombo having finished.
 * attachView must come first, because the load stops early without a view. onNextClicked adds the
 * combo to the bag, replacing its existing line when editing, and then returns to the dashboard
 * even after a bag limit error.
 */
package resumecombo;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodComboCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.app.bag.BagItemPersistence;
import com.syrafen.privaria.app.bag.OrderAheadBag;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import exception.BagLimitException;
import session.OrderSelections;

/**
 * The summary of the combo being built: its components by step, their calories together. A
 * component can be chosen again; Next puts the combo into the bag (in place of the bag's line of
 * the same combo when editing) and returns to the menu.
 */
public class ResumeComboPresenter {
    private static final String TAG = "ResumeComboPresenter";

    private final Context context;
    private final OrderSelections orderSelections;
    private final OrderAheadBag bag;
    private final BagItemPersistence bagItemPersistence;
    @Nullable
    private ResumeComboView view;
    @Nullable
    private FoodMenu menu;
    @Nullable
    private BagItem combo;
    @Nullable
    private FoodItem comboItem;
    /**
     * Set by loadCombo; when true, Next looks for the bag line with the same combo id and replaces
     * it.
     */
    private boolean editItem;

    @Inject
    public ResumeComboPresenter(Context context, OrderSelections orderSelections, OrderAheadBag bag,
                                BagItemPersistence bagItemPersistence) {
        this.context = context;
        this.orderSelections = orderSelections;
        this.bag = bag;
        this.bagItemPersistence = bagItemPersistence;
    }

    public void attachView(ResumeComboView view) {
        this.view = view;
    }

    public void loadCombo(boolean isUpdateMode, boolean editItem) {
        this.editItem = editItem;
        orderSelections.loadMenu(loaded -> {
            // A view detached before the menu arrives ends the callback without touching any
            // state.
            if (view == null) {
                return;
            }
            menu = loaded;
            combo = bagItemPersistence.load();
            // With no stored combo, no loaded menu, or no menu item for the combo's id, there is
            // nothing to summarise and the dashboard opens instead.
            comboItem = combo != null && loaded != null ? loaded.getFoodItem(combo.getId()) : null;
            if (comboItem == null) {
                view.openDashboard();
                return;
            }
            show();
        });
    }

    private void show() {
        view.setItemName(combo.getName());
        view.setUpButton(R.drawable.ic_food_detail_back);
        List<BagItem> components = components();
        int calories = 0;
        // An empty combo has no known total; starting false makes the view clear the calories.
        boolean known = !components.isEmpty();
        for (BagItem component : components) {
            String value = caloriesOf(component);
            // One component without numeric calories makes the whole total unknown, but the loop
            // carries on so colours are still applied.
            if (value == null) {
                known = false;
            } else {
                // Counts below 1 are counted once. Example: a 250-calorie item with count 2 adds
                // 500, and with count 0 it adds 250.
                calories += Integer.parseInt(value) * Math.max(1, component.getCount());
            }
            // A zero background means the component has no category colour. applyColors runs for
            // every component that has one, so the last such component's colours are applied last.
            if (component.getCategoryBackgroundColor() != 0) {
                view.applyColors(component.getCategoryBackgroundColor(), component.getCategoryTintColor());
            }
        }
        if (known) {
            view.setCalories(String.valueOf(calories));
        } else {
            view.clearCalories();
        }
        view.showComboItems(combo, components, menu);
    }

    @Nullable
    private String caloriesOf(BagItem component) {
        String calories = null;
        // A size entry for the id takes precedence over a food item entry.
        if (menu.getFoodItemSize(component.getId()) != null) {
            calories = menu.getFoodItemSize(component.getId()).getCalories();
        } else if (menu.getFoodItem(component.getId()) != null) {
            calories = menu.getFoodItem(component.getId()).getCalories();
        }
        // Only all-digit strings count, so parseInt above never sees signs, spaces or decimals;
        // "250" passes and "250 kcal" does not.
        return calories != null && calories.matches("\\d+") ? calories : null;
    }

    private List<BagItem> components() {
        Map<Integer, BagItem> byStep = combo.getComboBagItems();
        // Copying into a TreeMap orders components by ascending step number, whatever the stored
        // map's order; a missing map gives no components.
        return byStep != null ? new ArrayList<>(new TreeMap<>(byStep).values()) : new ArrayList<>();
    }

    /** A component picked again in its step. */
    public void onComboItemClicked(BagItem component) {
        FoodComboCategory category = component.getCategory();
        // Ignored until the combo item has loaded, or when the component has no category. The
        // category's step and the component's parent id tell the selection screen which slot to
        // refill.
        if (category != null && comboItem != null) {
            view.openSelectCombo(comboItem.getId(), category.getCategoryId(), category.getStep(), component.getParentId());
        }
    }

    public void onFoodImageLaidOut() {
        if (comboItem != null) {
            view.loadFoodImage(comboItem);
        }
    }

    public void onFoodImageLoaded() {
        // Loading ends the same way whether the image loaded or failed.
        view.hideLoading();
    }

    public void onFoodImageError() {
        view.hideLoading();
    }

    public void onCaloriesClicked() {
        if (comboItem != null) {
            view.openNutrition(comboItem, null);
        }
    }

    public void onNextClicked() {
        if (combo == null) {
            return;
        }
        try {
            // Only in edit mode is the bag searched; a combo not found there is added as a new
            // line.
            int line = editItem ? lineOfCombo() : -1;
            if (line >= 0) {
                bag.replaceItem(line, combo, menu);
            } else {
                bag.addItem(combo, menu);
            }
            // Reached only when the bag accepted the combo, so clearBagItem is skipped when the
            // bag limit rejects it.
            combo.clearBagItem();
        } catch (BagLimitException e) {
            Logger.warn(TAG, "bag limit reached for " + combo.getName());
            // The user is told about the limit, and the dashboard still opens below.
            Toast.makeText(context, R.string.bag_limit_reached, Toast.LENGTH_LONG).show();
        }
        view.openDashboard();
    }

    private int lineOfCombo() {
        // Takes the first line whose id matches the combo's id; that index is the position
        // replaceItem overwrites.
        for (int i = 0; i < bag.getItems().size(); i++) {
            if (combo.getId().equals(bag.getItems().get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
