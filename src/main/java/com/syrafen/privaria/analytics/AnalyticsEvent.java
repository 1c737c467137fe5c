package com.syrafen.privaria.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: where it happened (category and screen), what happened (type) and on what
 * (label), with optional named values. Screens pass one on to the screen that reports it.
 */
public class AnalyticsEvent {
    private final String category;
    private final String screen;
    private final String type;
    private final String label;
    private final Map<String, String> params;

    public AnalyticsEvent(String category, String screen, String type, String label, Map<String, String> params) {
        this.category = category;
        this.screen = screen;
        this.type = type;
        this.label = label;
        this.params = params != null ? params : Collections.emptyMap();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(category).append('/').append(screen).append('/').append(type);
        if (label != null) {
            text.append('/').append(label);
        }
        if (!params.isEmpty()) {
            text.append(' ').append(params);
        }
        return text.toString();
    }

    /** Reports a named event with its values to the app's analytics log. */
    public void logEvent(String name, AnalyticsEventParam... params) {
        com.syrafen.privaria.util.Logger.info("Analytics", name + " " + AnalyticsEventBuilder.of(params) + " (" + this + ")");
    }

    /** A named value of an event. */
    public static class AnalyticsEventParam {
        private final String name;
        private final String value;

        public AnalyticsEventParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** Gathers params, in the order given, into the map the trackers take. */
    public static class AnalyticsEventBuilder {
        private AnalyticsEventBuilder() {
        }

        public static Map<String, String> of(AnalyticsEventParam... params) {
            Map<String, String> map = new LinkedHashMap<>();
            for (AnalyticsEventParam param : params) {
                map.put(param.name, param.value);
            }
            return map;
        }

        public static Map<String, String> build(AnalyticsEventParam... params) {
            return of(params);
        }
    }
}
