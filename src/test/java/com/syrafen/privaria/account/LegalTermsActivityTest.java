/*
 * Opens LegalTermsActivity with the intent its start method builds and checks both outcomes of
 * accepting the terms. The first test signs in to StandIn and takes the terms and privacy links
 * from the profile's legal status. It then taps the subtitle's clickable span to check the view
 * intent, and accepts. The second signs in locally against FakeBackend and answers the accept
 * PATCH with a 500. It then checks that the screen stays open and that Back signs out and starts
 * DashboardActivity.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.LegalStatus;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.legalterms.LegalTermsActivity;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import pa.SessionManager;

/** The updated terms, as the profile drawer's legal row opens them with the profile's links. */
@RunWith(RobolectricTestRunner.class)
public class LegalTermsActivityTest {
    private static LegalTermsActivity open(String termsUrl, String privacyUrl) {
        // StandIn.startedBy captures the intent that LegalTermsActivity.start would launch, so the
        // screen receives exactly the extras start puts in.
        return Robolectric.buildActivity(LegalTermsActivity.class,
                StandIn.startedBy(home -> LegalTermsActivity.start(home, termsUrl, privacyUrl))).setup().get();
    }

    @Test
    public void theTermsLinkTheBackendsPageAndAcceptingThemIsRecorded() throws Exception {
        StandIn backend = new StandIn();
        try {
            backend.signInAsPat();
            // The links come from the backend's profile, and the status must start unaccepted so
            // that accepting produces a visible change.
            LegalStatus legal = backend.profile().getLegalStatus();
            assertFalse(legal.isAccepted());
            LegalTermsActivity screen = open(legal.getLegalUrl(), legal.getPrivacyUrl());
            // The first ClickableSpan in the subtitle text is taken as the terms link; calling its
            // onClick starts a view intent that the application shadow records.
            TextView subtitle = screen.findViewById(R.id.legalterms_subtitle);
            ((Spanned) subtitle.getText()).getSpans(0, subtitle.length(), ClickableSpan.class)[0].onClick(subtitle);
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // The expected page is the backend base URL with its mobile-bff segment replaced by
            // legal/terms, so the link points at the same host that serves the API.
            assertEquals(backend.stub.getBaseUrl().replace("/mobile-bff/", "/legal/terms"), link.getDataString());

            screen.findViewById(R.id.legalterms_accept).performClick();

            // It closes half a second after the backend took it.
            await(() -> {
                // Robolectric's main looper only moves its clock when told to, so each poll
                // advances it 100 ms until the delayed finish has run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return screen.isFinishing();
            });
            // Reading the profile back through me() shows the acceptance was stored by the
            // backend, not just reflected on screen.
            assertTrue(backend.me().getAsJsonObject("legalStatus").get("accepted").getAsBoolean());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aRefusalShowsTheErrorAndBackingOutSignsOutToHome() throws Exception {
        FakeBackend backend = new FakeBackend();
        try {
            // Signs in directly through the app's SessionManager, so the screen's calls carry a
            // session without any sign-in request.
            SessionManager session = ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSessionManager();
            session.signIn(new AuthToken("t-1", "u-1"));
            LegalTermsActivity screen = open("https://legal.example/terms", "https://legal.example/privacy");
            // A 500 with an internalError code is the refusal under test.
            backend.on("PATCH profiles/me/acceptLegal", 500, "{\"errors\":[{\"code\":\"internalError\"}]}");

            screen.findViewById(R.id.legalterms_accept).performClick();

            await(() -> ShadowDialog.getLatestDialog() != null);
            // A non-null body proves the PATCH was really sent before the error dialog appeared.
            assertTrue(backend.bodyOf("PATCH profiles/me/acceptLegal") != null);
            // The accept button stays visible after the error so acceptance can be tried again.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.legalterms_accept).getVisibility());
            assertFalse(screen.isFinishing());
            // Backing out while the terms are still unaccepted must end the session, finish the
            // screen and start the dashboard.
            screen.onBackPressed();
            assertFalse(session.isSignedIn());
            assertTrue(screen.isFinishing());
            assertEquals(DashboardActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.shutdown();
        }
    }
}
