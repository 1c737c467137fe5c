/*
 * Gson deserializer that turns an hours:minutes string into a Time through Time.Builder.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TimeDeserializer implements JsonDeserializer<Time> {


    @Override
    public Time deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Time time;

        int hours = 0;
        int minutes = 0;

        String timeStr = json.getAsString();

        if (timeStr != null) {
            final String[] split = timeStr.split(":");

            if (split != null && split.length == 2) {
                hours = Integer.parseInt(split[0]);
                minutes = Integer.parseInt(split[1]);
            }
        }


        time = new Time.Builder().withHours(hours).withMinutes(minutes).build();

        return time;
    }
}
