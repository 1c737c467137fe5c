package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

import java.util.List;

public class SvcImageList {

    /**
     * Holds whatever cardImages list was deserialized. No empty default is set here.
     */
    @JsonField("cardImages")
    private List<SvcImage> images;


    public List<SvcImage> getImages() {
        return images;
    }

}
