package com.privaria.bff.mobile.client.model;

import n7.c_2;

/**
 * Holds only a category id, used to reference a category.
 */
public class FoodCategoryDigitalIdentity {
    @c_2(value = "categoryId")
    private String id;

    public String getId() {
        return id;
    }
}
