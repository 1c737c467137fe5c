package com.privaria.bff.mobile.client.model;

/**
 * Holds only the modifierId key, the same key FoodModifier.id reads.
 */
public class FoodModifierIdentity {
    @n7.c_2("modifierId")
    String id;
}
