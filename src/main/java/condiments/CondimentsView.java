/*
 * Shows the condiments of a food item as a list that does not scroll on its own, inside the
 * screen's scrolling. bind must come before setCondiments, getSelectedCondiments or refresh,
 * because those use the adapter it stores. bind hands the presenter to the adapter and attaches
 * the adapter to the list. setCondiments shows the section only when there is at least one
 * condiment and hides it for a null or empty map.
 */
package condiments;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.CondimentsAdapter;

import java.util.Map;

/**
 * The condiments section of the food detail screen: a title and the item's condiments with their
 * counts, which the screen's presenter keeps.
 */
public class CondimentsView extends LinearLayout {
    private final RecyclerView list;
    private CondimentsAdapter adapter;

    public CondimentsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_condiments_section, this);
        list = findViewById(R.id.condiments_section_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list moves with the enclosing screen instead of scrolling
        // separately.
        list.setNestedScrollingEnabled(false);
    }

    public void bind(CondimentsAdapter.Presenter presenter, CondimentsAdapter adapter) {
        this.adapter = adapter;
        adapter.setPresenter(presenter);
        list.setAdapter(adapter);
    }

    public void setCondiments(Map<String, FoodItem> condiments) {
        adapter.setItems(condiments, getContext());
        setVisibility(condiments == null || condiments.isEmpty() ? GONE : VISIBLE);
    }

    public Map<String, FoodItem> getSelectedCondiments() {
        return adapter.getSelectedItems();
    }

    public void refresh() {
        // Redraws every row from the adapter's current data, as needed after a condiment count
        // changes.
        adapter.notifyDataSetChanged();
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
