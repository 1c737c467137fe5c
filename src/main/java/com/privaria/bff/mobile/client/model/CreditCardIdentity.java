package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

/**
 * Holds the server's cardIdentifier; subclasses assign id directly.
 */
public class CreditCardIdentity {
    @JsonField("cardIdentifier")
    protected String id;

    public String getId() {
        return id;
    }
}
