package com.syrafen.privaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.support.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void showsTheVersionOpensTheLinksAndReportsAnIssueWithTheUsersEmail() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSessionManager().signIn(new AuthToken("t-1", "u-1"));
        backend.answer(200, "{\"givenName\":\"Pat\",\"familyName\":\"Rivera\",\"emailAddress\":\"pat@example.com\"}");
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();

        assertEquals("/mobile-bff/profiles/me", backend.take().getPath());
        assertTrue(((TextView) activity.findViewById(R.id.support_text_app_version)).getText().toString().startsWith("Version 1.0"));

        activity.findViewById(R.id.support_button_faq).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        // the link is on the backend's host, wherever it runs
        assertEquals(backend.server.url("/support/faq").toString(), faq.getDataString());

        // The report button shows after a long press on the version.
        View report = activity.findViewById(R.id.debug_button_report_issue);
        assertEquals(View.GONE, report.getVisibility());
        activity.findViewById(R.id.support_text_app_version).performLongClick();
        assertEquals(View.VISIBLE, report.getVisibility());

        Backend.await(() -> {
            report.performClick();
            Intent mail = shadowOf(activity).getNextStartedActivity();
            return mail != null && mail.getStringExtra(Intent.EXTRA_TEXT).contains("Email: pat@example.com");
        });
    }
}
