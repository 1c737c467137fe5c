/*
 * Checks the accept button on the store location onboarding screen in two cases. With fine
 * location already granted, the screen finishes at once with RESULT_OK. Without it, the screen
 * requests permission with request code 1 and finishes with RESULT_CANCELED when the result
 * reports denials.
 */
package com.syrafen.privaria.ui.screen.storelocationonboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.syrafen.privaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationOnboardingActivityTest {

    @Test
    public void acceptingWithPermissionFinishesOk() {
        // The permission is granted before the activity is built, so the screen already has it
        // when accept is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StoreLocationOnboardingActivity activity = Robolectric.buildActivity(StoreLocationOnboardingActivity.class).setup().get();

        activity.findViewById(R.id.store_location_onboarding_button_accept).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void acceptingAsksForPermissionAndADenialCancels() {
        StoreLocationOnboardingActivity activity = Robolectric.buildActivity(StoreLocationOnboardingActivity.class).setup().get();

        activity.findViewById(R.id.store_location_onboarding_button_accept).performClick();
        // Robolectric records the request instead of showing a system dialog, so the test reads it
        // back to get the request code and the permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);

        // Delivers the denial by hand with the recorded permissions; both results are
        // PERMISSION_DENIED.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
