package com.privaria.bff.mobile.client.model;

import json.JsonField;

/**
 * Size entry by product id. defaultSize is a Boolean, so it is null when absent.
 */
public final class FoodItemDigitalSize {

    @JsonField("productId")
    String productId;

    @JsonField("defaultSize")
    Boolean defaultSize;

}
