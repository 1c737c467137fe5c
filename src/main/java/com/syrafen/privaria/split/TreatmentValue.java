package com.syrafen.privaria.split;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Objects;

/**
 * The treatment a split gave ("on", "off" or a named variant) and the JSON config attached to it,
 * if any.
 */
public final class TreatmentValue {
    private final String treatment;
    private final String value;

    public TreatmentValue(String treatment, String value) {
        this.treatment = treatment;
        this.value = value;
    }

    public String getTreatment() {
        return treatment;
    }

    /** The config as the split sent it, or null. */
    public String getValue() {
        return value;
    }

    /** The config's entries; null when there is no config or it is not a JSON object. */
    public Map<String, Object> toMap() {
        if (value == null) {
            return null;
        }
        try {
            return new Gson().fromJson(value, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TreatmentValue)) {
            return false;
        }
        TreatmentValue that = (TreatmentValue) other;
        return Objects.equals(treatment, that.treatment) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(treatment, value);
    }

    @Override
    public String toString() {
        return "TreatmentValue(treatment=" + treatment + ", value=" + value + ")";
    }
}
