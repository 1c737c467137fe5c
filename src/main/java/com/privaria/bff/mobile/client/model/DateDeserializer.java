package com.privaria.bff.mobile.client.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Translates yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (UTC) strings to Date
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    /**
     * One SimpleDateFormat holds mutable parse state and is shared by every call. Calls must not
     * overlap across threads, so each parse holds its lock.
     */
    private static final SimpleDateFormat ISO_INSTANT_FORMATTER;

    static{
        ISO_INSTANT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The literal 'Z' is matched as text and carries no zone, so UTC has to be set here or the
        // device's zone would apply.
        ISO_INSTANT_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        synchronized (ISO_INSTANT_FORMATTER) {
            return parseDateString(json.getAsJsonPrimitive().getAsString(), ISO_INSTANT_FORMATTER);
        }
    }

    /**
     * Returns null for null or unparsable input instead of throwing.
     */
    private Date parseDateString(String dateString, SimpleDateFormat formatter) {
        Date parsed;
        if (dateString != null) {
            try {
                parsed = formatter.parse(dateString);
            } catch (ParseException e) {
                return null;
            }
        } else {
            parsed = null;
        }
        return parsed;
    }
}
