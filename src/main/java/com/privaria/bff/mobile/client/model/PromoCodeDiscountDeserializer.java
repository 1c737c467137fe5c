/*
 * Builds a PromoCodeDiscount from one JSON object. It copies id and adjustmentStandardPlu into the
 * id and adjustmentPlu fields, then turns the items array of objects into a flat list of their
 * standardPlu strings.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Deserializer for a promo code discount element
 */
public class PromoCodeDiscountDeserializer implements JsonDeserializer<PromoCodeDiscount> {

    @Override
    public PromoCodeDiscount deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        PromoCodeDiscount discount = new PromoCodeDiscount();
        JsonObject jsonObject = json.getAsJsonObject();
        discount.id = parseString(jsonObject, "id");
        discount.adjustmentPlu = parseString(jsonObject, "adjustmentStandardPlu");

        JsonArray itemsArray = jsonObject.getAsJsonArray("items");
        discount.items = new ArrayList<>();

        for (JsonElement itemElement : itemsArray) {
            JsonObject item = itemElement.getAsJsonObject();
            // Only standardPlu is kept from each item, so
            // [{"standardPlu":"A"},{"standardPlu":"B"}] becomes ["A","B"] and any other item keys
            // are dropped.
            discount.items.add(item.get("standardPlu").getAsString());

        }
        return discount;
    }

    private String parseString(JsonObject jsonObject, String key) {

        // A missing key and an explicit JSON null both yield null, so optional fields are left
        // unset instead of throwing.
        if(jsonObject != null && jsonObject.get(key) != null && !jsonObject.get(key).isJsonNull()) {
            return jsonObject.get(key).getAsString();
        }
        return null;
    }

}
