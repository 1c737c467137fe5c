/*
 * Gson target for a combo slot. It holds the slot's type, category, quantity, step, entree product
 * and default size, and a sizing restriction given as one of the string constants here. The
 * annotation interfaces are source-only markers that group those constants, and nothing in them
 * limits the values Gson accepts.
 */
package com.privaria.bff.mobile.client.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.annotations.SerializedName;

public final class FoodComboCategoryDigital {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
    public static final String DRINK = "DRINK";
    public static final String SIDE = "SIDE";
    public static final String ENTREE = "ENTREE";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeRestriction{}
    public static final String NO_RESIZING_ALLOWED = "NO_RESIZING_ALLOWED";
    public static final String ALL_SIZES_ALLOWED = "ALL_SIZES_ALLOWED";
    public static final String ONLY_UPSIZING_ALLOWED = "ONLY_UPSIZING_ALLOWED";

    @SerializedName(value = "type")
    String type;

    @SerializedName(value = "categoryId")
    String categoryId;

    /**
     * When the key is absent from the JSON, Gson leaves these ints at 0.
     */
    @SerializedName(value = "quantity")
    int quantity;

    @SerializedName(value = "step")
    int step;

    @SerializedName(value = "entreeProductId")
    String entreeProductId;

    @SerializedName(value = "defaultSize")
    String defaultSize;

    @SerializedName(value = "sizingRestriction")
    String sizingRestriction;


}
