package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A key value to delegate authorization to a 3rd party login system
 */
public class SocialLoginCredentials {

    @SerializedName("authority")
    private Authority authority;

    /**
     * Default constructor
     * @param authority the authority to authenticate with
     */
    public SocialLoginCredentials(Authority authority) {
        // The authority is set only here and has no setter, so it is fixed for the life of the
        // object.
        this.authority = authority;
    }

    /**
     * Gets the authority assigned
     * @return the authority
     */
    public Authority getAuthority() {
        return authority;
    }
}
