package shared.mobile.app.analytics.params;

/**
 * One named value sent with an analytics event.
 */
public class AnalyticsParam {
    final String name;
    final String value;

    public AnalyticsParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
