/*
 * Parses a digital category's colour string into an Android colour int, returning black whenever
 * any exception is thrown.
 */
package com.privaria.bff.mobile.client.model;

import android.graphics.Color;

public class FoodMenuDeserializerUtil {
    public int getColor(FoodCategoryDigital foodCategoryDigital) {
        try {
            return Color.parseColor(foodCategoryDigital.content.getColor());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
