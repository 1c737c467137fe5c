package analytics;

import android.content.Context;

import com.syrafen.privaria.analytics.AnalyticsEvent;
import com.syrafen.privaria.util.Logger;
import session.SessionProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import auth.AuthManager;

/**
 * Records what the user does and sees. No analytics service is linked into the app, so each event
 * goes to the app's log under the "Analytics" tag, one line per event.
 */
@Singleton
public class Analytics {
    static final String TAG = "Analytics";

    @Inject
    public Analytics() {
    }

    /** An event by category, screen, type ("view", "click", "toggle"...) and label. */
    public void track(String category, String screen, String type, String label) {
        record(new AnalyticsEvent(category, screen, type, label, null));
    }

    public void trackEvent(String category, String screen, String type, String label) {
        track(category, screen, type, label);
    }

    public void trackEvent(String category, String screen, String type, String label, Map<String, String> params) {
        record(new AnalyticsEvent(category, screen, type, label, params));
    }

    public void trackWithParams(String category, String screen, String type, String label, Map<String, String> params) {
        trackEvent(category, screen, type, label, params);
    }

    public void trackEventWithParams(String category, String screen, String type, String label, Map<String, String> params) {
        trackEvent(category, screen, type, label, params);
    }

    /** A named event of the app, such as "dashboard_shown" or "purchase_success". */
    public void track(Context context, String event) {
        Logger.info(TAG, "event " + event);
    }

    public void trackEvent(Context context, String event) {
        track(context, event);
    }

    public void trackScreen(Context context, String screen) {
        Logger.info(TAG, "screen " + screen);
    }

    private void record(AnalyticsEvent event) {
        Logger.info(TAG, "event " + event);
    }

    /**
     * Opens an email to support that describes the user's state: any of session, profile, store
     * and email may be null.
     */
    public void reportIssue(Activity activity, SessionProvider.Session session, AuthManager authManager, boolean authenticated,
                            Profile profile, Store store, String email) {
        StringBuilder body = new StringBuilder();
        body.append("Signed in: ").append(session != null && session.isSignedIn()).append('\n');
        body.append("Authenticated: ").append(authenticated).append('\n');
        body.append("Sign-in client: ").append(authManager.getClientId()).append('\n');
        if (profile != null) {
            body.append("Name: ").append(profile.getFullDisplayName()).append('\n');
        }
        if (email != null) {
            body.append("Email: ").append(email).append('\n');
        }
        if (store != null) {
            body.append("Store: ").append(store.getNumber()).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.support_report_issue_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        trackEvent("support", "reportIssue", "click", null);
        activity.startActivity(intent);
    }

    /** A screen came into sight, under its tracking name. */
    public void trackScreen(android.app.Activity activity, String screenName) {
        Logger.info(TAG, "screen " + screenName + " (" + activity.getClass().getSimpleName() + ")");
    }
}
