package com.privaria.bff.mobile.client.model;

import java.util.List;

public class FoodNutritionInfo {
    /**
     * The PLU comes from the standardPLU key.
     */
    @n7.c_2("standardPLU")
    private String plu;

    @n7.c_2("nutrients")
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
