package com.privaria.bff.mobile.client.model;

/**
 * This entity holds the id of the FoodModifierGroup and the identities of its FoodModifiers.
 */
public class FoodModifierGroupIdentity {
    /**
     * Read from the same modifierGroupId key as FoodModifierGroup.id.
     */
    @n7.c_2("modifierGroupId")
    String id;

    @n7.c_2("modifiers")
    FoodModifierIdentity[] modifierIdentities;
}
