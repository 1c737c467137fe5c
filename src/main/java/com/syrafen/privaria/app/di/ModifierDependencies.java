package com.syrafen.privaria.app.di;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierGroup;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The modifier choices of the item being ordered, shared by the screen that builds the item and
 * the modifier sections it shows. Each group has one chosen modifier; a group left at its menu
 * default is not a customisation. The screen's presenter listens for changes made in the sections.
 */
@Singleton
public class ModifierDependencies {
    /** Told when a section changes the choice of a group. */
    public interface ModifierSelectionListener {
        void onModifierSelected(FoodModifierGroup group, FoodModifier modifier);
    }

    private final Map<String, FoodModifierGroup> groups = new LinkedHashMap<>();
    private final Map<String, FoodModifier> chosen = new LinkedHashMap<>();
    @Nullable
    private ModifierSelectionListener listener;

    @Inject
    public ModifierDependencies() {
    }

    public void setListener(@Nullable ModifierSelectionListener listener) {
        this.listener = listener;
    }

    /** Starts a new item: no groups, no choices. */
    public void reset() {
        groups.clear();
        chosen.clear();
    }

    /** Makes the group known, so its default counts as its choice until one is made. */
    public void addGroup(FoodModifierGroup group) {
        groups.put(group.getId(), group);
    }

    /** Takes the choices of an item being edited or reordered, one per group. */
    public void setChosen(Collection<FoodModifier> modifiers) {
        chosen.clear();
        for (FoodModifier modifier : modifiers) {
            chosen.put(modifier.getGroupId(), modifier);
        }
    }

    /** A choice made in a section; the listener hears of it. */
    public void choose(FoodModifierGroup group, FoodModifier modifier) {
        groups.put(group.getId(), group);
        chosen.put(group.getId(), modifier);
        if (listener != null) {
            listener.onModifierSelected(group, modifier);
        }
    }

    /** The group's choice, or its menu default when none was made. */
    @Nullable
    public FoodModifier getChosen(FoodModifierGroup group) {
        FoodModifier modifier = chosen.get(group.getId());
        return modifier != null ? modifier : group.getDefaultModifier();
    }

    /** Every choice made, defaults included. */
    public Collection<FoodModifier> getChosenModifiers() {
        return new ArrayList<>(chosen.values());
    }

    /** The customisations for the bag: choices that differ from their group's default. */
    public Map<FoodModifierGroup, ArrayList<FoodModifier>> getCustomisations() {
        Map<FoodModifierGroup, ArrayList<FoodModifier>> result = new LinkedHashMap<>();
        for (Map.Entry<String, FoodModifier> entry : chosen.entrySet()) {
            FoodModifierGroup group = groups.get(entry.getKey());
            if (group != null && !isSameModifier(entry.getValue(), group.getDefaultModifier())) {
                ArrayList<FoodModifier> list = new ArrayList<>();
                list.add(entry.getValue());
                result.put(group, list);
            }
        }
        return result;
    }

    /** A modifier restored from the bag is a copy, so it is the menu's modifier when the ids match. */
    private static boolean isSameModifier(FoodModifier a, FoodModifier b) {
        return a == b || (a != null && b != null && Objects.equals(a.getId(), b.getId()));
    }

    /** A sauce is among the customisations of the item's sauce sections. */
    public boolean hasSauce(FoodItem foodItem) {
        if (foodItem.getModifierSections() == null) {
            return false;
        }
        Map<FoodModifierGroup, ArrayList<FoodModifier>> chosen = getCustomisations();
        for (FoodModifierSection section : foodItem.getModifierSections()) {
            if (section.isSauce() && section.getModifierGroups() != null) {
                for (FoodModifierGroup group : section.getModifierGroups()) {
                    if (chosen.containsKey(group)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
