/*
 * Sign-in body that Gson writes under the keys emailAddress and password. Both fields are final,
 * set only by the constructor, and have no getters.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Email sign-in request body.
 */
public class LoginCredentials {
    @SerializedName("emailAddress")
    private final String emailAddress;
    @SerializedName("password")
    private final String password;

    public LoginCredentials(String emailAddress, String password) {
        this.emailAddress = emailAddress;
        this.password = password;
    }
}
