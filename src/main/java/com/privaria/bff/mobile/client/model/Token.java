/*
 * Gson wrapper whose JSON "token" object is deserialized into a TransArmorToken and exposed by one
 * getter.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class Token {

    @SerializedName("token")
    TransArmorToken transArmorToken;

    public TransArmorToken getTransArmorToken() {
        return transArmorToken;
    }
}
