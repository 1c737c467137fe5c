/*
 * One nutrient row as Gson reads it: name, percent of daily value, units and value. All four are
 * kept as strings, so no numeric parsing or range check happens here.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class FoodNutrient {
    @SerializedName("name")
    private String name;

    @SerializedName("percentDV")
    private String percentDv;

    @SerializedName("units")
    private String units;

    @SerializedName("value")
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
