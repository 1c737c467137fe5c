/*
 * Shows a nutrition table, one row per NutritionItem, with name, amount and percent daily value.
 * The owner replaces rows through clearItems and addItems.
 */
package nutrition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a nutrition table.
 */
public class NutritionItemAdapter extends RecyclerView.Adapter<NutritionItemAdapter.RowHolder> {
    /**
     * Rows in table order; a position maps straight into this list.
     */
    private final List<NutritionItem> items = new ArrayList<>();

    /**
     * Neither this nor addItems notifies the list, so the caller redraws after changing rows.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Appends, so clearItems comes first when replacing the table.
     */
    public void addItems(List<NutritionItem> rows) {
        items.addAll(rows);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nutrition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        NutritionItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.amount.setText(item.getAmount());
        // A percent of "12" shows as "12%"; a null percent leaves the column blank rather than
        // showing "null%".
        holder.percent.setText(item.getPercentDailyValue() != null ? item.getPercentDailyValue() + "%" : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView amount;
        final TextView percent;

        RowHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nutrition_item_name);
            amount = itemView.findViewById(R.id.nutrition_item_amount);
            percent = itemView.findViewById(R.id.nutrition_item_percent);
        }
    }
}
