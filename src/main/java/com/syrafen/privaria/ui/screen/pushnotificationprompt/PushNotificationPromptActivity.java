/*
 * Asks the user to turn on push notifications, then continues to a destination intent passed in by
 * the caller. Enable requests the notification permission on Android 13 and later; on older
 * versions it checks the system setting directly. In either case, if notifications are still off,
 * notification settings are opened, and on return the destination opens whether or not the user
 * enabled them, with the presenter told only when they are on. Cancel reports a skip and continues
 * to the destination. Every path that continues also finishes this activity, so the prompt does
 * not stay in the back stack.
 */
package com.syrafen.privaria.ui.screen.pushnotificationprompt;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;

import com.syrafen.privaria.R;

import base.BaseActivity;
import notifications.NotificationTracker;
import util.ActivityUtils;

import javax.inject.Inject;

public class PushNotificationPromptActivity extends BaseActivity {
    @Inject
    PushNotificationPresenter presenter;

    @Inject
    NotificationTracker tracker;

    /**
     * Both launchers are registered in field initializers because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    this::onPermissionResult
            );

    private final ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onSettingsResult
            );

    private void onPermissionResult(final Boolean granted) {
        // Reads the real notification state rather than the granted flag, so a grant that still
        // leaves notifications disabled goes to settings.
        final boolean enabled = NotificationManagerCompat.from(this)
                .areNotificationsEnabled();
        if (enabled) {
            presenter.onNotificationsEnabled();
            openDestination();
            finish();
        } else {
            openAppSettings();
        }
    }

    private void onSettingsResult(final ActivityResult result) {
        final boolean enabled = NotificationManagerCompat.from(this)
                .areNotificationsEnabled();
        if (enabled) {
            presenter.onNotificationsEnabled();
        }
        // After settings, the flow continues to the destination even when notifications remain
        // off, so the user is not sent back to settings again.
        openDestination();
        finish();
    }

    public static void start(Activity activity, final Intent destinationIntent,
                             final String destinationTransitionType) {
        final Intent intent = new Intent(activity, PushNotificationPromptActivity.class);
        // The destination is carried as a parcelable Intent extra and read back in
        // openDestination.
        intent.putExtra("DESTINATION_INTENT", destinationIntent);
        intent.putExtra("DESTINATION_ACTIVITY_TRANSITION_TYPE", destinationTransitionType);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    private void requestPermission() {
        // TIRAMISU is API 33, the first level where POST_NOTIFICATIONS is a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        } else {
            // Below API 33 there is no runtime permission to ask for, so the current system
            // setting alone decides.
            checkNotificationsAndProceed();
        }
    }

    private void onSkipClicked() {
        presenter.onPromptSkipped();
        openDestination();
        finish();
    }

    private void checkNotificationsAndProceed() {
        final boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (enabled) {
            presenter.onNotificationsEnabled();
            openDestination();
            finish();
        } else {
            openAppSettings();
        }
    }

    public void openDestination() {
        final Intent destinationIntent = getIntent()
                .getParcelableExtra("DESTINATION_INTENT");

        // With no destination extra the prompt simply finishes.
        if (destinationIntent != null) {
            startActivity(destinationIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_prompt);
        transitionType = "MODAL";

        final View enableButton = findViewById(R.id.push_notification_prompt_button_enable);
        enableButton.setOnClickListener(this::onEnableClicked);

        final View cancelButton = findViewById(R.id.push_notification_prompt_button_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // Marked as shown on each creation, including when the activity is recreated, before the
        // presenter is attached.
        tracker.setPromptShown(true);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    private void onEnableClicked(final View view) {
        requestPermission();
    }

    private void onCancelClicked(final View view) {
        onSkipClicked();
    }

    private void openAppSettings() {
        settingsLauncher.launch(ActivityUtils.getNotificationSettingsIntent(getApp()));
    }
}
