/*
 * Gson adapter that reads the JSON into a plain string-to-object map, builds AppConfig from that
 * map, and turns InvalidConfigException into JsonParseException.
 */
package com.syrafen.privaria.config;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

class ConfigDeserializer implements JsonDeserializer<AppConfig> {
    @Override
    public AppConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The anonymous TypeToken subclass keeps the generic Map<String,Object> type, which a
        // class literal cannot express.
        Type typeMap = new TypeToken<Map<String,Object>>() {}.getType();
        Map<String,Object> map = new Gson().fromJson(json, typeMap);
        try {
            return new AppConfig(map);
        } catch (InvalidConfigException e) {
            throw new JsonParseException("Invalid config json: " + e.getMessage());
        }
    }
}
