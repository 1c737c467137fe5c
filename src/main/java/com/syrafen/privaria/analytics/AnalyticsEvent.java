package com.syrafen.privaria.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters sent along with an analytics event, in the order given.
 */
public class AnalyticsEvent {
    private final Map<String, String> params;

    private AnalyticsEvent(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    /** One name and value. */
    public static class AnalyticsEventParam {
        private final String name;
        private final String value;

        public AnalyticsEventParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static class AnalyticsEventBuilder {
        private AnalyticsEventBuilder() {
        }

        /** A later parameter of the same name replaces an earlier one. */
        public static AnalyticsEvent build(AnalyticsEventParam... params) {
            Map<String, String> map = new LinkedHashMap<>();
            for (AnalyticsEventParam param : params) {
                map.put(param.name, param.value);
            }
            return new AnalyticsEvent(map);
        }
    }
}
