package com.privaria.bff.mobile.client.model;

import serialization.JsonField;

public class SvcIdentity {

    /**
     * The JSON key svcIdentifier maps to this field, so the Java name differs from the wire name.
     */
    @JsonField("svcIdentifier")
    private String id;

    public String getId() {
        return id;
    }



}
