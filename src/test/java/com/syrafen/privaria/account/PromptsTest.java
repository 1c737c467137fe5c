/*
 * Covers the permission and notification prompts under Robolectric, driving each through its
 * buttons and answering permission requests or activity results by hand. The location prompt asks
 * for fine and coarse location together. It finishes with RESULT_OK once fine location is granted,
 * and after a refusal it shows a dialog pointing to the settings. The general push prompt records
 * in the events preferences that it was shown and closes once notifications are allowed. The
 * rewards push prompt is started with a MyRewardsActivity intent as its next screen. It starts
 * that intent either directly or after the notification settings return, and then finishes.
 */
package com.syrafen.privaria.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.myrewards.MyRewardsActivity;
import com.syrafen.privaria.ui.screen.pushnotificationprompt.PushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.generalpushnotificationprompt.GeneralPushNotificationPromptActivity;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    @Test
    public void locationPromptAsksForLocationAndClosesWithOkOnceGranted() {
        LocationPromptActivity activity = Robolectric.buildActivity(LocationPromptActivity.class).setup().get();

        activity.findViewById(R.id.location_prompt_button_accept).performClick();

        // Robolectric records the permission request instead of showing a system dialog, so the
        // test delivers the answer by calling onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Granting through the application shadow makes later permission checks agree with the
        // results passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location is granted while coarse is denied, and that alone is enough for the prompt
        // to finish with RESULT_OK.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void locationPromptOffersTheSettingsAfterARefusal() {
        LocationPromptActivity activity = Robolectric.buildActivity(LocationPromptActivity.class).setup().get();
        activity.findViewById(R.id.location_prompt_button_accept).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are denied, so the second tap on accept shows the settings dialog
        // instead of the result this test would otherwise check.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        activity.findViewById(R.id.location_prompt_button_accept).performClick();

        assertEquals(activity.getString(R.string.location_prompt_enable_location_dialog_message),
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pushPromptIsMarkedShownAndClosesWhenNotificationsAreOn() {
        GeneralPushNotificationPromptActivity activity = Robolectric.buildActivity(GeneralPushNotificationPromptActivity.class).setup().get();
        // The shown flag is already set after setup, before any button is pressed.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("events", Context.MODE_PRIVATE).getBoolean("pushPromptShown", false));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        activity.findViewById(R.id.general_push_notification_prompt_button_enable).performClick();
        // Idling runs the work the click posted to the main looper before finishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    /** As home opens it before the rewards (DashboardActivity.openPushPrompt). */
    private static PushNotificationPromptActivity openPushPrompt() {
        // Captures the intent PushNotificationPromptActivity.start builds, with the rewards intent
        // as the screen to open next and "MODAL" as its last argument.
        return Robolectric.buildActivity(PushNotificationPromptActivity.class, StandIn.startedBy(home ->
                PushNotificationPromptActivity.start(home, new Intent(home, MyRewardsActivity.class), "MODAL"))).setup().get();
    }

    @Test
    public void rewardsPushPromptGoesOnToTheRewardsOnceNotificationsAreAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is granted before the prompt opens, so the enable tap should move
        // straight on to the rewards.
        PushNotificationPromptActivity prompt = openPushPrompt();

        prompt.findViewById(R.id.push_notification_prompt_button_enable).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(MyRewardsActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void rewardsPushPromptSendsToTheSettingsWhileNotificationsAreOffAndGoesOnAfter() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The permission is granted, yet the notification manager reports notifications off, which
        // is the state that sends the prompt to the settings.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        PushNotificationPromptActivity prompt = openPushPrompt();

        prompt.findViewById(R.id.push_notification_prompt_button_enable).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(prompt).getNextStartedActivityForResult();
        // The prompt stays open while the settings screen is showing.
        assertFalse(prompt.isFinishing());
        // Even a cancelled result from the settings leads on to the rewards and closes the prompt.
        shadowOf(prompt).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MyRewardsActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }
}
