/*
 * Builds one buttons-only page of a food menu category for the dashboard. setMenu and
 * updatePickupLocation store the menu, category and pickup store id and rebuild the buttons
 * through bind, but only once getView has inflated the root; getView binds on first inflation if a
 * menu is already set. Each button reaches the DashboardView only while resumed, a flag kept by
 * resume, pause and destroy.
 */
package ia;

import android.content.Context;
import android.location.Location;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.dashboard.DashboardScreen;

import java.util.Locale;

import javax.inject.Inject;

import da.DashboardView;

/**
 * One menu category slid in over the dashboard's home: its subcategories, which slide in further,
 * and its items, which open the food detail. Items can be ordered only once a pickup store is
 * chosen, and only while the menu lists them as available.
 */
public class FoodDetailPresenter implements DashboardScreen {
    private final Context context;
    private DashboardView view;
    private View root;
    private FoodMenu menu;
    private FoodCategory category;
    private String storeId;
    /**
     * True only between resume and pause or destroy; clicks are ignored otherwise.
     */
    private boolean resumed;

    @Inject
    public FoodDetailPresenter(Context context) {
        this.context = context;
    }

    public void attach(DashboardView view) {
        this.view = view;
    }

    /**
     * pickupLocation is not kept; only the store id affects the page.
     */
    public void setMenu(FoodMenu menu, FoodCategory category, Location pickupLocation, String pickupStoreId) {
        this.menu = menu;
        this.category = category;
        this.storeId = pickupStoreId;
        if (root != null) {
            bind();
        }
    }

    /** A pickup store chosen later changes which items can be ordered. */
    public void updatePickupLocation(Location pickupLocation, String pickupStoreId) {
        this.storeId = pickupStoreId;
        // Needs a menu as well, since bind reads it; with no root yet the change shows when
        // getView binds.
        if (root != null && menu != null) {
            bind();
        }
    }

    @Override
    public View getView() {
        if (root == null) {
            // The layout is inflated with AppTheme applied over the injected context, without a
            // parent.
            root = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme))
                    .inflate(R.layout.dashboard_food_menu, null);
            if (menu != null) {
                bind();
            }
        }
        return root;
    }

    private void bind() {
        ((TextView) root.findViewById(R.id.food_menu_title)).setText(category.getName());
        ((TextView) root.findViewById(R.id.food_menu_store)).setText(storeId != null
                ? context.getString(R.string.food_menu_store, storeId) : context.getString(R.string.food_menu_no_store));
        ViewGroup items = root.findViewById(R.id.food_menu_items);
        // Clearing first lets bind run repeatedly without duplicating buttons.
        items.removeAllViews();
        for (FoodCategory subcategory : category.getValidSubcategories(menu)) {
            addButton(items, subcategory.getName(), v -> view.openFoodMenu(menu, subcategory));
        }
        for (FoodItem item : category.getValidItems(menu)) {
            // Worked out at bind time and captured by the click lambda, which is why a store
            // change must rebind.
            boolean orderEnabled = storeId != null && item.isStatusAvailable(menu);
            // For example, a name "Fries" with an average price of 2.5 gives "Fries  $2.50", two
            // spaces before the price; a missing price leaves just the name.
            String label = item.getAveragePrice() != null
                    ? String.format(Locale.US, "%s  $%.2f", item.getName(), item.getAveragePrice()) : item.getName();
            addButton(items, label, v -> view.showFoodItem(item, category.getId(), orderEnabled, null, null, false));
        }
    }

    private void addButton(ViewGroup parent, String text, View.OnClickListener onClick) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            // A click that arrives while paused or after destroy does nothing.
            if (resumed && view != null) {
                onClick.onClick(v);
            }
        });
        parent.addView(button);
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        resumed = true;
    }

    @Override
    public void pause() {
        resumed = false;
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        resumed = false;
        view = null;
    }

    /** Lets go of the menu and the home screen; the view shows nothing more. */
    public void release() {
        // The root is kept but emptied; with menu null, a later getView will not rebind until
        // setMenu is called again.
        destroy();
        menu = null;
        if (root != null) {
            ((ViewGroup) root.findViewById(R.id.food_menu_items)).removeAllViews();
        }
    }
}
