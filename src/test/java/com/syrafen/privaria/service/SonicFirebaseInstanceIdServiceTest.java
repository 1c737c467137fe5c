/*
 * Starts SonicFirebaseInstanceIdService with an INSTANCE_ID_EVENT intent while signed out and
 * reads its tokenPending and tokenRegistrar fields. It then signs in through the app's
 * SessionManager and advances the main looper's clock by five seconds so the next retry runs and
 * registers the token.
 */
package com.syrafen.privaria.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privaria.bff.mobile.client.model.AuthToken;
import com.syrafen.privaria.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SonicFirebaseInstanceIdServiceTest {
    @Test
    public void aRefreshedTokenIsRegisteredOnceTheUserSignsIn() {
        App app = (App) RuntimeEnvironment.getApplication();
        // create and then startCommand(0, 1) run onCreate and onStartCommand with no flags and
        // start id 1, delivering the token event.
        SonicFirebaseInstanceIdService service = Robolectric.buildService(SonicFirebaseInstanceIdService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        // Runs what the service posted to the main looper so its first, signed-out attempt is
        // finished before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Signed out: the token waits, and nothing is registered.
        assertTrue(service.tokenPending);
        assertNull(service.tokenRegistrar);

        // It tries again every five seconds until there is a session, then registers the token.
        app.getAppComponent().getSessionManager().signIn(new AuthToken("t-1", "u-1"));
        // Advancing five seconds of looper time fires the next scheduled retry, which now finds
        // the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNotNull(service.tokenRegistrar);
        assertFalse(service.tokenPending);
    }
}
