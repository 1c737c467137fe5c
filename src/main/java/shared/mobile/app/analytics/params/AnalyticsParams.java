package shared.mobile.app.analytics.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter map of an analytics event, in the order given.
 */
public final class AnalyticsParams {
    private AnalyticsParams() {
    }

    public static Map<String, String> of(AnalyticsParam... params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (AnalyticsParam param : params) {
            map.put(param.name, param.value);
        }
        return map;
    }
}
