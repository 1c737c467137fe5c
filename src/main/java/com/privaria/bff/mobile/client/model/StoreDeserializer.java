/*
 * Gson deserializer for Store: it runs a plain Gson pass first and then fills the three transient
 * fields that pass leaves unset. The distance and geoFenceRadius numbers are wrapped in UnitValue
 * with unit MILE, and operatingHours is parsed through the calling context into lists of
 * StoreOperation per key. A key missing from the JSON leaves its field null.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StoreDeserializer implements JsonDeserializer<Store> {

    @Override
    public Store deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson has no adapters registered, so it reflects over Store instead of calling
        // back into this deserializer, which would recurse.
        Store store = new Gson().fromJson(json, Store.class);

        // Requires a JSON object; Gson throws if the element is an array or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();

        // Transient fields are skipped by Gson and filled in here; distances arrive as plain mile values.
        JsonElement distance = jsonObject.get("distance");

        if (distance != null) {
            store.distance = new UnitValue("MILE", distance.getAsDouble());
        }

        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds lists of
        // StoreOperation rather than plain maps.
        TypeToken<Map<String, List<StoreOperation>>> typeToken = new TypeToken<Map<String, List<StoreOperation>>>(){};
        JsonElement operatingHours = jsonObject.get("operatingHours");

        if (operatingHours != null) {
            // Using context rather than the fresh Gson lets adapters registered on the caller's
            // Gson apply to the nested values.
            store.operatingHours = context.deserialize(operatingHours, typeToken.getType());
        }

        JsonElement headStartGeofenceRadius = jsonObject.get("geoFenceRadius");

        if (headStartGeofenceRadius != null) {
            store.headStartGeofenceRadius = new UnitValue("MILE", headStartGeofenceRadius.getAsDouble());
        }

        return store;
    }
}
