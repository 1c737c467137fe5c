package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import n7.c_2;

public final class FoodComboCategoryDigital {

    /**
     * Source-only marker for the type strings below. Nothing checks the values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final String DRINK = "DRINK";
    public static final String SIDE = "SIDE";
    public static final String ENTREE = "ENTREE";

    /**
     * Source-only marker for the sizing values. FoodComboCategory falls back to
     * NO_RESIZING_ALLOWED when none is set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeRestriction{}
    public static final String NO_RESIZING_ALLOWED = "NO_RESIZING_ALLOWED";
    public static final String ALL_SIZES_ALLOWED = "ALL_SIZES_ALLOWED";
    public static final String ONLY_UPSIZING_ALLOWED = "ONLY_UPSIZING_ALLOWED";

    @c_2(value = "type")
    String type;

    @c_2(value = "categoryId")
    String categoryId;

    @c_2(value = "quantity")
    int quantity;

    @c_2(value = "step")
    int step;

    @c_2(value = "entreeProductId")
    String entreeProductId;

    @c_2(value = "defaultSize")
    String defaultSize;

    @c_2(value = "sizingRestriction")
    String sizingRestriction;


}
