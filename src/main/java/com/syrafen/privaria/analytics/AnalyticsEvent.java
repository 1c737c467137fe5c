package com.syrafen.privaria.analytics;

/**
 * An analytics event, by name.
 */
public class AnalyticsEvent {
    private final String name;

    public AnalyticsEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
