/*
 * Gson deserializer that builds a PickupTime from a JSON object. It reads storeTime and timestamp
 * as strings, keeps the raw timestamp text, then parses that text as a UTC instant with
 * milliseconds. A missing key or JSON null gives a null field. A timestamp that fails to parse
 * gives a null Date while the raw text is still kept, so nothing throws for bad date text.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PickupTimeDeserializer implements JsonDeserializer<PickupTime> {

    /**
     * One formatter is shared by all instances and threads. parseDateString locks on it because
     * SimpleDateFormat keeps mutable parse state.
     */
    private static final SimpleDateFormat ISO_INSTANT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US);

    static {
        // The literal 'Z' in the pattern sets no zone, so UTC has to be set here once for all
        // parses.
        ISO_INSTANT_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String parseString(JsonObject jsonObject, String field){
        // Treats an absent key and an explicit JSON null the same way, both giving null.
        return (jsonObject == null || jsonObject.get(field) == null || jsonObject.get(field).isJsonNull()) ? null : jsonObject.get(field).getAsString();
    }

    @Override
    public PickupTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Gson's getAsJsonObject throws when the element is not an object, so a non-object input
        // fails here rather than producing an empty PickupTime.
        JsonObject jsonPickupTime = json.getAsJsonObject();

        PickupTime pickupTime = new PickupTime();
        pickupTime.storeTime = parseString(jsonPickupTime, "storeTime");
        pickupTime.timestampRawValue = parseString(jsonPickupTime, "timestamp");
        pickupTime.timestamp = parseDateString(pickupTime.timestampRawValue, ISO_INSTANT_FORMATTER);

        return pickupTime;
    }

    private Date parseDateString(String field, SimpleDateFormat formatter){
        if(field != null){
            try {
                // Serializes all parses on the shared formatter, so concurrent deserializations
                // cannot corrupt each other's results.
                synchronized (formatter) {
                    return formatter.parse(field);
                }
            } catch (ParseException e){
                return null;
            }
        } else {
            return null;
        }
    }
}
