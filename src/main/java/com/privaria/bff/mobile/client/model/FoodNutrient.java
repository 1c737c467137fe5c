package com.privaria.bff.mobile.client.model;

/**
 * Every field, including value and percentDv, stays a string, and nothing is parsed here.
 */
public class FoodNutrient {
    @n7.c_2("name")
    private String name;

    @n7.c_2("percentDV")
    private String percentDv;

    @n7.c_2("units")
    private String units;

    @n7.c_2("value")
    private String value;


    public FoodNutrient() {
    }

    public String getName() {
        return name;
    }

    public String getPercentDv() {
        return percentDv;
    }

    public String getUnits() {
        return units;
    }

    public String getValue() {
        return value;
    }

}
