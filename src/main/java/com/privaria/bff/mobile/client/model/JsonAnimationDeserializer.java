/*
 * Lets Gson keep an animation field as text. Instead of mapping the element's fields, it
 * serializes the whole subtree back to a JSON string.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonAnimationDeserializer implements JsonDeserializer<JsonAnimation> {

    @Override
    public JsonAnimation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // typeOfT and context are not used here, so any JSON shape, object or array, is accepted.
        return new JsonAnimation(json.toString());
    }
}
