package com.syrafen.privaria.split;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One feature flag as Split serves it: the treatment ("on", "off", ...) and its configuration.
 */
public final class TreatmentValue {
    private final String treatment;
    private final Map<String, Object> config;

    public TreatmentValue(String treatment, Map<String, Object> config) {
        this.treatment = treatment;
        this.config = config != null ? new HashMap<>(config) : null;
    }

    public String getTreatment() {
        return treatment;
    }

    /** The configuration, or null when the treatment has none. */
    public Map<String, Object> toMap() {
        return config != null ? Collections.unmodifiableMap(config) : null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TreatmentValue)) {
            return false;
        }
        TreatmentValue value = (TreatmentValue) other;
        return Objects.equals(treatment, value.treatment) && Objects.equals(config, value.config);
    }

    @Override
    public int hashCode() {
        return Objects.hash(treatment, config);
    }

    @Override
    public String toString() {
        return "TreatmentValue(" + treatment + ", " + config + ")";
    }
}
