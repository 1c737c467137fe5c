/*
 * Holds the card images read from the cardImages JSON key; the list stays null when the key is
 * absent.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SvcImageList {

    @SerializedName("cardImages")
    private List<SvcImage> images;


    public List<SvcImage> getImages() {
        return images;
    }

}
