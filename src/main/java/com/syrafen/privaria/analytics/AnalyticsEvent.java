package com.syrafen.privaria.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: a name and its parameters.
 */
public class AnalyticsEvent {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<>();

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + params;
    }
}
