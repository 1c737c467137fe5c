/*
 * Gson target for a modifier reference that carries only its id, read from "modifierId".
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class FoodModifierIdentity {
    @SerializedName("modifierId")
    String id;
}
