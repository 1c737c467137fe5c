package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * This entity holds the id of the FoodModifierGroup and the identities of its FoodModifiers.
 */
public class FoodModifierGroupIdentity {
    /**
     * Read from the same modifierGroupId key as FoodModifierGroup.id.
     */
    @SerializedName("modifierGroupId")
    String id;

    @SerializedName("modifiers")
    FoodModifierIdentity[] modifierIdentities;
}
