package core.common.app.ui.element.modifier;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.ui.widget.FoodModifierWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * A modifier section of the item being ordered: one FoodModifierWidget card per modifier group,
 * three to a row. The presenter is injected by the screen's component (injectSection/bind), then
 * setup joins the two.
 */
public class ModifierSectionView extends LinearLayout {
    private static final int CARDS_PER_ROW = 3;

    /** Told after the user changes a choice in this section. */
    public interface ItemSelectionChangeListener {
        void onItemSelectionChanged();
    }

    @Inject
    ModifierSectionPresenter presenter;

    private final List<FoodModifierWidget> cards = new ArrayList<>();
    private FoodModifierGroup[] groups = new FoodModifierGroup[0];
    @Nullable
    private FoodModifierSection section;
    @Nullable
    private ItemSelectionChangeListener selectionChangeListener;
    private boolean comingSoon;

    public ModifierSectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Call after injection. The new-item indicator and the item are not shown by the cards; foodItem
     * may be null where the section is not tied to an item.
     */
    public void setup(boolean newItemIndicatorEnabled, @Nullable FoodItem foodItem) {
        presenter.attach(this);
    }

    public void setUp() {
        setup(false, null);
    }

    public ModifierSectionPresenter getPresenter() {
        return presenter;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
        presenter.setComingSoon(comingSoon);
        for (FoodModifierWidget card : cards) {
            if (comingSoon) {
                card.showDisabled();
            }
        }
    }

    public void setItemSelectionChangeListener(@Nullable ItemSelectionChangeListener listener) {
        this.selectionChangeListener = listener;
    }

    void showGroups(FoodModifierSection section, FoodModifierGroup[] groups) {
        this.section = section;
        this.groups = groups;
        removeAllViews();
        cards.clear();
        LinearLayout row = null;
        for (int i = 0; i < groups.length; i++) {
            if (i % CARDS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            FoodModifierWidget card = new FoodModifierWidget(getContext(), null);
            FoodModifierGroup group = groups[i];
            card.bind(group, group.getDefaultModifier() != null && group.getDefaultModifier().isRemove(), section);
            card.setName(group.getName());
            card.loadImage(group.getContent() != null && group.getContent().getThumbnailImageURL() != null
                    ? group.getThumbnail().asUrl() : null);
            if (comingSoon) {
                card.showDisabled();
            }
            final int index = i;
            card.setOnClickListener(v -> presenter.onGroupClicked(index));
            row.addView(card, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            cards.add(card);
        }
        // keeps the cards of a short last row the width of the others
        if (row != null) {
            for (int i = groups.length % CARDS_PER_ROW; i > 0 && i < CARDS_PER_ROW; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, 0, 1f));
            }
        }
    }

    /**
     * Shows the group's choice: a changed choice plays its animation, the default choice shows the
     * plain card. A null choice (a group without modifiers) leaves the card as bound.
     */
    void showChoice(int index, @Nullable FoodModifier modifier, boolean animate) {
        FoodModifierWidget card = cards.get(index);
        FoodModifierGroup group = groups[index];
        if (modifier == null) {
            return;
        }
        boolean isDefault = group.getDefaultModifier() != null
                && Objects.equals(modifier.getId(), group.getDefaultModifier().getId());
        card.setCalories(modifier.getCalories());
        if (isDefault) {
            card.setSelected(false);
            if (animate) {
                card.updateStatus(false);
            }
        } else if (modifier.isRemove()) {
            card.setSelected(true);
            if (animate) {
                card.showRemoved();
            }
        } else if (modifier.isEasy()) {
            card.setSelected(true);
            card.showEasy(modifier, section);
        } else if (modifier.isExtra()) {
            card.setSelected(true);
            card.showExtra(modifier, section);
        } else {
            card.setSelected(true);
            if (animate) {
                card.showAdded(modifier, section);
            }
        }
    }

    void showError(int index, int code) {
        cards.get(index).showError(code);
    }

    void onSelectionChanged() {
        if (selectionChangeListener != null) {
            selectionChangeListener.onItemSelectionChanged();
        }
    }
}
