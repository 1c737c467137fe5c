package com.syrafen.privaria.ui.screen.fooddetail.combos;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One section of the combo/offer item choice: its title and a row per item (name and, when
 * asked, calories). A tap picks the item; the picked row is marked.
 */
public class ComboItemView extends LinearLayout {
    private final TextView title;
    private final LinearLayout rows;
    private final List<View> itemRows = new ArrayList<>();
    private final List<FoodItem> items = new ArrayList<>();

    public ComboItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_combo_item_section, this);
        title = findViewById(R.id.combo_item_section_title);
        rows = findViewById(R.id.combo_item_section_rows);
    }

    public void bind(FoodMenu menu, String elementId, boolean showCalories, List<FoodItem> sectionItems,
                     SelectComboPresenter presenter) {
        title.setText(elementId);
        rows.removeAllViews();
        itemRows.clear();
        items.clear();
        for (FoodItem item : sectionItems) {
            View row = inflate(getContext(), R.layout.item_combo_food, null);
            ((TextView) row.findViewById(R.id.combo_food_name)).setText(item.getName());
            TextView calories = row.findViewById(R.id.combo_food_calories);
            if (showCalories && item.getCalories() != null) {
                calories.setText(getContext().getString(R.string.food_menu_calories_unit, item.getCalories()));
            } else {
                calories.setVisibility(GONE);
            }
            row.setOnClickListener(v -> {
                for (View other : itemRows) {
                    other.setSelected(other == v);
                }
                presenter.onItemSelected(item);
            });
            rows.addView(row);
            itemRows.add(row);
            items.add(item);
        }
    }

    /** Space above the section, e.g. under a toolbar. */
    public void setOffset(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    /** Shows only the items whose name holds the query (any case); an empty query shows all. */
    public void filter(String query) {
        String wanted = query == null ? "" : query.toLowerCase(Locale.US);
        for (int i = 0; i < items.size(); i++) {
            boolean match = items.get(i).getName() != null && items.get(i).getName().toLowerCase(Locale.US).contains(wanted);
            itemRows.get(i).setVisibility(match ? VISIBLE : GONE);
        }
    }
}
