package com.syrafen.privaria.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braze.Braze;
import com.google.firebase.iid.FirebaseInstanceId;
import com.privaria.bff.mobile.client.model.AuthToken;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.service.SonicFirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTokenServiceTest {
    @Test
    public void aRefreshedTokenIsRegisteredOnceTheUserSignsIn() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");

        Robolectric.buildService(SonicFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Braze.getInstance(app).getRegisteredPushToken());

        // It keeps trying every five seconds until there is a session.
        app.getAppComponent().getSessionManager().signIn(new AuthToken("t-1", "u-1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.await(() -> Braze.getInstance(app).getRegisteredPushToken() != null);

        assertEquals(FirebaseInstanceId.getInstance().getToken(), Braze.getInstance(app).getRegisteredPushToken());
    }
}
