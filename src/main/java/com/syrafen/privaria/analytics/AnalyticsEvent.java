package com.syrafen.privaria.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A usage event: its name and named values.
 */
public class AnalyticsEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    public AnalyticsEvent put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }

    @Override
    public String toString() {
        return name + params;
    }
}
