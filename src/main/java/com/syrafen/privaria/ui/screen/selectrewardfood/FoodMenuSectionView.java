/*
 * Builds the list for one menu section in code. bind clears the view, adds a title and one text
 * row per food, and wires each row's tap to mark that row and then tell the listener. The marked
 * row and the title use the current colour; after a tap the other rows turn dark grey. setColor
 * recolours the title and the marked row in place, so it works whether it is called before or
 * after a pick.
 */
package com.syrafen.privaria.ui.screen.selectrewardfood;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the reward food list: its name, then one row per food; the picked row shows in
 * the section's colour.
 */
public class FoodMenuSectionView extends LinearLayout {
    /** Told which food was picked. */
    public interface OnFoodSelectedListener {
        void onFoodSelected(FoodMenuInfo info);
    }

    /**
     * Rows from the latest bind, kept so that select can reset all of them.
     */
    private final List<TextView> rows = new ArrayList<>();
    private TextView title;
    /**
     * Default colour until setColor is called.
     */
    private int color = 0xFF005DAA;
    private TextView selectedRow;

    public FoodMenuSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bind(FoodMenu menu, String name, boolean showName, List<FoodMenuInfo> foods, OnFoodSelectedListener listener) {
        removeAllViews();
        rows.clear();
        // 16dp converted to pixels for this display, e.g. 32 px at a density of 2.0; rows use half
        // of that as vertical padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        title = new TextView(getContext());
        title.setText(name);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(padding, padding, padding, padding / 2);
        // A hidden title (GONE) takes no space in the layout.
        title.setVisibility(showName ? VISIBLE : GONE);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (FoodMenuInfo food : foods) {
            TextView row = new TextView(getContext());
            row.setText(food.getProductDisplayName(menu));
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setOnClickListener(v -> {
                // The row is marked before the listener hears of the food.
                select(row);
                listener.onFoodSelected(food);
            });
            rows.add(row);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setColor(int color) {
        this.color = color;
        if (title != null) {
            title.setTextColor(color);
        }
        if (selectedRow != null) {
            selectedRow.setTextColor(color);
        }
    }

    /**
     * Resets every row of this section to dark grey, then colours the picked one, so only one row
     * per section is highlighted; rows in other sections are untouched.
     */
    private void select(TextView row) {
        for (TextView other : rows) {
            other.setTextColor(Color.DKGRAY);
        }
        selectedRow = row;
        row.setTextColor(color);
    }
}
