package com.syrafen.privaria.analytics;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.Profile;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import auth.AuthManager;

/**
 * The app's analytics: each event is a category, action, label and optional value, with optional
 * parameters. No analytics service is linked in, so events go to the log. It also sends the
 * support team an issue report by email.
 */
@Singleton
public class Analytics {
    private static final String TAG = "Analytics";

    @Inject
    public Analytics() {
    }

    public void trackEvent(String category, String action, String label, String value) {
        trackEventWithParams(category, action, label, value, null);
    }

    public void track(String category, String action, String label, String value) {
        trackEvent(category, action, label, value);
    }

    public void trackEventWithParams(String category, String action, String label, String value, AnalyticsEvent params) {
        Logger.info(TAG, category + "/" + action + "/" + label + (value != null ? "/" + value : "")
                + (params != null ? " " + params : ""));
    }

    public void trackWithParams(String category, String action, String label, String value, AnalyticsEvent params) {
        trackEventWithParams(category, action, label, value, params);
    }

    /**
     * Opens an email to support that describes the user's state: any of session, profile, store
     * and email may be null.
     */
    public void reportIssue(Activity activity, AuthToken session, AuthManager authManager, boolean authenticated,
                            Profile profile, Store store, String email) {
        StringBuilder body = new StringBuilder();
        body.append("Signed in: ").append(session != null).append('\n');
        if (session != null) {
            body.append("User: ").append(session.getUserId()).append('\n');
        }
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
}
