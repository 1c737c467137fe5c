/*
 * Gson response of APIService.setMyPicture, exposing only the returned picture URL.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

public class UpdatedProfilePicture {
    private final String TAG = getClass().getSimpleName();

    @SerializedName("profilePictureUrl")
    private String profilePictureUrl;

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }
}
