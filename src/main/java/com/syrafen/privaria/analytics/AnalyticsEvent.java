package com.syrafen.privaria.analytics;

import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics events: each event is a name and its parameters. No analytics SDK is part
 * of the build, so events are written to the app's log and kept in order for whoever reads them.
 */
public class AnalyticsEvent {
    private static final String TAG = "AnalyticsEvent";

    private final List<String> loggedEvents = new ArrayList<>();

    /** One parameter of an event. */
    public static class AnalyticsEventParam {
        private final String key;
        private final String value;

        public AnalyticsEventParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /** Logs an event with its parameters. */
    public synchronized void logEvent(String name, AnalyticsEventParam... params) {
        Map<String, String> values = new LinkedHashMap<>();
        for (AnalyticsEventParam param : params) {
            values.put(param.getKey(), param.getValue());
        }
        String event = name + values;
        loggedEvents.add(event);
        Logger.info(TAG, event);
    }

    /** The events logged so far, oldest first, each as name{key=value, ...}. */
    public synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
}
