/*
 * Drives AuthManager.signIn against a FakeBackend from a Robolectric activity. Each sign-in shows
 * an AlertDialog page. fill sets an EditText in the latest dialog by its view tag, and submit
 * presses the positive button and drains the main looper. FakeBackend answers registered routes
 * and keeps request bodies for bodyOf, while AuthCallback writes succeeded or failure for await to
 * poll. The tests cover sign-up storing the returned token in the SessionManager, a refusal
 * carrying the backend's error code, and a token that has already expired being rejected.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.testing.FakeBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import auth.AuthManager;
import g2.AuthException;
import pa.SessionManager;

/** Sign-in through AuthManager and the hosted sign-in pages, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {
    private FakeBackend backend;
    private Activity activity;
    private AuthManager authManager;
    private SessionManager session;
    /**
     * Written by the callback and polled through await; reset for each test because JUnit creates
     * a new instance per test.
     */
    private boolean succeeded;
    private Exception failure;

    private final AuthManager.AuthCallback callback = new AuthManager.AuthCallback() {
        @Override
        public void onSuccess() {
            succeeded = true;
        }

        @Override
        public void onFailure(Exception e) {
            failure = e;
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
        activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The activity gets the app theme before any sign-in dialog is built from it.
        activity.setTheme(R.style.AppTheme);
        App app = (App) RuntimeEnvironment.getApplication();
        // The AuthManager shares the app component's SessionManager, so the session checked later
        // is the one that sign-in writes.
        session = app.getAppComponent().getSessionManager();
        authManager = new AuthManager(app, session, app.getAppComponent().getBffService());
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void fill(String tag, String text) {
        // Always the newest dialog, so fill must run after the page for that step has been shown.
        AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) page.getWindow().getDecorView().findViewWithTag(tag)).setText(text);
    }

    private void submit() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signUpEnrollsTheAccountAndStartsTheSession() throws Exception {
        // The route is registered before signIn so the enroll request finds its answer.
        backend.on("POST enroll", "{\"authToken\":\"t-9\",\"userId\":\"u-9\"}");
        authManager.signIn(activity, callback, AuthManager.AuthType.SIGN_UP);
        // Idling lets the first sign-in page appear before its fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        fill("email", "new@example.com");
        fill("password", "Secret-123");
        fill("givenName", "Ana");
        fill("familyName", "Lee");
        fill("postalCode", "67207");

        submit();

        await(() -> succeeded);
        String body = backend.bodyOf("POST enroll");
        // The enroll body must carry the profile fields typed into the page.
        assertTrue(body.contains("\"givenName\":\"Ana\"") && body.contains("\"postalCode\":\"67207\""));
        assertEquals("t-9", session.getToken().getValue());
    }

    @Test
    public void aRefusalCarriesTheBackendsErrorCode() throws Exception {
        // A 409 whose body holds an error code the failure must expose.
        backend.on("POST sessions/login", 409, "{\"errors\":[{\"code\":\"emailAlreadyExists\"}]}");
        authManager.signIn(activity, callback, AuthManager.AuthType.LOG_IN_FACEBOOK);
        shadowOf(Looper.getMainLooper()).idle();
        fill("email", "pat@example.com");

        submit();

        await(() -> failure != null);
        // The login body must name the provider that matches the chosen AuthType.
        assertTrue(backend.bodyOf("POST sessions/login").contains("\"name\":\"Facebook\""));
        assertEquals("emailAlreadyExists", ((AuthException) failure).getErrorCode());
        assertFalse(session.isSignedIn());
    }

    @Test
    public void anAlreadyExpiredTokenIsRefusedAsABadClock() throws Exception {
        // The expiry lies well in the past. AuthManager is expected to refuse such a token and
        // report it with the invalid_id_token_expiration string.
        backend.on("POST sessions/login", "{\"authToken\":\"t-1\",\"userId\":\"u-1\",\"tokenExpiry\":\"2001-01-01T00:00:00.000Z\"}");
        authManager.signIn(activity, callback, AuthManager.AuthType.LOG_IN_EMAIL);
        shadowOf(Looper.getMainLooper()).idle();
        fill("email", "pat@example.com");
        fill("password", "Sunshine-2026");

        submit();

        await(() -> failure != null);
        assertEquals(activity.getString(R.string.invalid_id_token_expiration), failure.getMessage());
        // The refused token must not leave a signed-in session.
        assertFalse(session.isSignedIn());
    }
}
