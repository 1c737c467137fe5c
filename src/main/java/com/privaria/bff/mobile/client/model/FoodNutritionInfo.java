/*
 * Nutrition data for one standard PLU, read by Gson as the PLU string and a list of nutrients. The
 * getter returns the list as it is held, or null if the JSON lacked it.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodNutritionInfo {
    @SerializedName("standardPLU")
    private String plu;

    @SerializedName("nutrients")
    private List<FoodNutrient> nutrients;

    public FoodNutritionInfo() {
    }

    public List<FoodNutrient> getNutrients() {
        return nutrients;
    }

    public String getPlu() {
        return plu;
    }
}
