/*
 * Builds the rows of a combo's summary from its component bag items, one row per component in the
 * order given. Each row shows the name, with the count in front when it is above one, and the
 * component's modifier names joined by commas. Tapping a row hands that component back to
 * ResumeComboPresenter so it can be picked again. The combo and menu passed in are not kept.
 */
package resumecombo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The components of a combo on its summary: each with its name, count and customisations; a tap
 * picks that component again.
 */
public class ComboResumeAdapter extends RecyclerView.Adapter<ComboResumeAdapter.ComponentHolder> {
    private final List<BagItem> components;
    private final Context context;
    private final ResumeComboPresenter presenter;

    /** combo and menu are those the components belong to. */
    public ComboResumeAdapter(BagItem combo, List<BagItem> components, Context context,
                              ResumeComboPresenter presenter, FoodMenu menu) {
        // Copied so later changes to the caller's list do not alter the rows or their count.
        this.components = new ArrayList<>(components);
        this.context = context;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ComponentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ComponentHolder(LayoutInflater.from(context).inflate(R.layout.item_combo_component, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ComponentHolder holder, int position) {
        BagItem component = components.get(position);
        // Example: a count of 2 for a component named Fries shows "2 x Fries"; a count of 1 or
        // less shows the name alone.
        String name = component.getCount() > 1 ? component.getCount() + " x " + component.getName() : component.getName();
        holder.name.setText(name);
        holder.modifiers.setText(modifierText(component.getModifiers()));
        // The listener captures this row's component and is replaced on each bind, so a recycled
        // row reports the right one.
        holder.itemView.setOnClickListener(v -> presenter.onComboItemClicked(component));
    }

    /**
     * Puts ", " only between names, with no trailing separator, and a null or empty collection
     * gives an empty text. Example: Cheese then Bacon give "Cheese, Bacon".
     */
    private static String modifierText(Collection<FoodModifier> modifiers) {
        StringBuilder text = new StringBuilder();
        if (modifiers != null) {
            for (FoodModifier modifier : modifiers) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(modifier.getName());
            }
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        return components.size();
    }

    /**
     * Caches the two text views once per inflated row, so binding does no repeated lookups.
     */
    static final class ComponentHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView modifiers;

        ComponentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.combo_component_name);
            modifiers = itemView.findViewById(R.id.combo_component_modifiers);
        }
    }
}
