package core.common.app.ui.element.modifier;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.syrafen.privaria.app.di.ModifierDependencies;

import java.util.Collection;

import javax.inject.Inject;

/**
 * One modifier section of the item being ordered. A tap on a group steps its choice to the
 * group's next modifier (ADD, NO, EASY, EXTRA in menu order) and records it in the shared
 * ModifierDependencies; a group with a single modifier cannot change, and nothing changes while
 * the item is coming soon.
 */
public class ModifierSectionPresenter {
    static final int ERROR_CANT_CHANGE = 999;
    static final int ERROR_NO_ADD = 0;

    private final ModifierDependencies modifiers;
    private ModifierSectionView view;
    @Nullable
    private FoodModifierSection section;
    private boolean comingSoon;

    @Inject
    public ModifierSectionPresenter(ModifierDependencies modifiers) {
        this.modifiers = modifiers;
    }

    void attach(ModifierSectionView view) {
        this.view = view;
    }

    void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setSection(FoodModifierSection section) {
        this.section = section;
        FoodModifierGroup[] groups = groups();
        for (FoodModifierGroup group : groups) {
            modifiers.addGroup(group);
        }
        view.showGroups(section, groups);
        showChoices();
    }

    /** The choices of the whole item, as the screen holds them; this section shows its own. */
    public void setSelectedModifiers(Collection<FoodModifier> selected) {
        modifiers.setChosen(selected);
        showChoices();
    }

    void onGroupClicked(int index) {
        FoodModifierGroup group = groups()[index];
        FoodModifier[] options = group.getModifiers();
        if (comingSoon) {
            view.showError(index, ERROR_CANT_CHANGE);
            return;
        }
        if (options == null || options.length < 2) {
            view.showError(index, ERROR_NO_ADD);
            return;
        }
        FoodModifier current = modifiers.getChosen(group);
        int next = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i] == current) {
                next = (i + 1) % options.length;
                break;
            }
        }
        modifiers.choose(group, options[next]);
        view.showChoice(index, options[next], true);
        view.onSelectionChanged();
    }

    private void showChoices() {
        FoodModifierGroup[] groups = groups();
        for (int i = 0; i < groups.length; i++) {
            view.showChoice(i, modifiers.getChosen(groups[i]), false);
        }
    }

    private FoodModifierGroup[] groups() {
        FoodModifierGroup[] groups = section != null ? section.getModifierGroups() : null;
        return groups != null ? groups : new FoodModifierGroup[0];
    }
}
