package com.privaria.bff.mobile.client.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * The service's place for type adapters that need the service itself. No model needs one, so
 * every type is left to Gson's own adapters and to the deserializers registered beside this.
 */
class ServiceTypeAdapterFactory implements TypeAdapterFactory {
    private final BffService service;

    ServiceTypeAdapterFactory(BffService service) {
        this.service = service;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return null;
    }
}
