/*
 * Checks how the backend client uses the session held by the app's SessionManager. After a direct
 * sign-in, a profile request carries the token as a bearer Authorization header. A 401 answer with
 * an invalidSession code ends the session. A new SessionManager built on the same app then also
 * reports no session, so the sign-out is kept beyond the instance that handled it.
 */
package com.syrafen.privaria.account;

import static com.syrafen.privaria.testing.FakeBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.privaria.bff.mobile.client.model.Profile;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.testing.FakeBackend;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pa.SessionManager;

/** The session as the backend client uses it: its token on each call, and its end on a 401. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private FakeBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void callsCarryTheTokenAndA401EndsTheSession() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        SessionManager session = app.getAppComponent().getSessionManager();
        session.signIn(new AuthToken("t-1", "u-1"));
        backend.on("GET profiles/me", 401, "{\"errors\":[{\"code\":\"invalidSession\"}]}");

        // The callback's methods are empty because the outcome is read from the session and the
        // recorded request, not from the answer.
        app.getAppComponent().getBffService().getMe2(false, new MainThreadCallback<Profile>() {
            @Override
            protected void onAnswer(Profile data) {
            }

            @Override
            protected void onFailure(Throwable error) {
            }
        });

        // The session ends asynchronously after the 401 arrives, so the test waits for it before
        // checking the header.
        await(() -> !session.isSignedIn());
        // The first recorded request is the profile call, which must carry the signed-in token as
        // a bearer value.
        assertEquals("Bearer t-1", backend.requests.get(0).getHeader("Authorization"));
        // A new start of the app finds no session either.
        assertFalse(new SessionManager(app).isSignedIn());
    }
}
