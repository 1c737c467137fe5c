/*
 * Checks that LegacyTokenProvider hands over the refresh token that SharedPreferencesTokenProvider
 * saved. After clear(), both the same module and one built later must resolve null.
 */
package com.eltavia.LegacyTokenProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rn.RecordingPromise;

@RunWith(RobolectricTestRunner.class)
public class LegacyTokenProviderTest {

  @Test
  public void handsOverTheLegacyRefreshTokenUntilCleared() {
    Context app = RuntimeEnvironment.getApplication();
    // The earlier native login kept its token in plain preferences.
    new SharedPreferencesTokenProvider(app).saveToken(
        new AuthToken("access-1", "user-1", "refresh-1", null, AuthToken.PROVIDER_AUTH0));
    ReactApplicationContext context = new ReactApplicationContext(app);
    // The package's first module is cast to LegacyTokenProvider, so this depends on its place in
    // the list.
    LegacyTokenProvider module = (LegacyTokenProvider)
        new LegacyTokenProviderPackage().createNativeModules(context).get(0);

    RecordingPromise promise = new RecordingPromise();
    // One promise collects all three answers in order: before clear, after clear, and from the new
    // module.
    module.getRefreshToken(promise);
    module.clear();
    module.getRefreshToken(promise);
    // A module made later reads what is stored now.
    new LegacyTokenProvider(context).getRefreshToken(promise);

    // Only the answer from before clear holds the saved token; indexes 1 and 2 come after clear
    // and must be null.
    assertEquals("refresh-1", promise.resolved.get(0));
    assertNull(promise.resolved.get(1));
    assertNull(promise.resolved.get(2));
  }
}
