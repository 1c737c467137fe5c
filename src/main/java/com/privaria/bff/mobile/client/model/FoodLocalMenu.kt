/*
 * In-memory menu state held in two mutable string-keyed maps, both starting empty.
 */
package com.privaria.bff.mobile.client.model

data class FoodLocalMenu(
    var foodItems: MutableMap<String, FoodItem> = mutableMapOf(),
    val foodItemSizeMap: MutableMap<String, FoodItemSize> = mutableMapOf()
)
