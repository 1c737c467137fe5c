/*
 * Asks the user to turn on notifications and reports the outcome to the injected presenter. On
 * Android 13 and later, tapping enable requests POST_NOTIFICATIONS; on older versions it checks
 * the state directly. Either way, the real state from NotificationManagerCompat decides what
 * happens next. If notifications are on, the presenter hears onNotificationsEnabled and the screen
 * closes; if not, the system notification settings open. Returning from settings re-checks once
 * and then always closes, and cancel reports onPromptDismissed and closes.
 */
package com.syrafen.privaria.ui.screen.generalpushnotificationprompt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;

import com.syrafen.privaria.R;

import androidx.activity.result.contract.ActivityResultContracts;

import javax.inject.Inject;

import pushprompt.GeneralPushPresenter;
import base.BaseActivity;
import notifications.NotificationTracker;
import util.ActivityUtils;

/**
 * Prompt the user to enable notifications
 */
public class GeneralPushNotificationPromptActivity extends BaseActivity {

    @Inject
    GeneralPushPresenter presenter;
    @Inject
    NotificationTracker userSettings;

    /**
     * Both launchers are registered in field initializers, which run before the activity starts,
     * as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSettingsResult);


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GeneralPushNotificationPromptActivity.class);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_push_notification_prompt);
        transitionType = "MODAL";


        findViewById(R.id.general_push_notification_prompt_button_enable).setOnClickListener(this::onEnableClicked);
        findViewById(R.id.general_push_notification_prompt_button_cancel).setOnClickListener(this::onCancelClicked);
        // The prompt is marked as shown as soon as the screen is created, whether the user later
        // enables notifications or cancels.
        userSettings.setPromptShown(true);

        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }


    /**
     * The granted flag is ignored and the check reads the actual notification state instead, so a
     * denial leads on to the settings screen.
     */
    private void onPermissionResult(Boolean allowed) {
        checkNotificationsAndProceed();
    }

    private void onEnableClicked(View view) {
        requestPermission();
    }

    private void onCancelClicked(View view) {
        dismissPrompt();
    }


    private void requestPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, notifications
        // are switched on or off in settings alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        else
            checkNotificationsAndProceed();
    }


    private void checkNotificationsAndProceed() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        boolean enabled = notificationManager.areNotificationsEnabled();
        if (enabled) {
            presenter.onNotificationsEnabled();
            finish();
        }
        else
            openSettings();
    }

    private void openSettings() {
        settingsLauncher.launch(ActivityUtils.getNotificationSettingsIntent(getApp()));
    }

    private void dismissPrompt() {
        presenter.onPromptDismissed();
        finish();
    }


    private void onSettingsResult(ActivityResult result) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        boolean enabled = notificationManager.areNotificationsEnabled();
        if (enabled)
            presenter.onNotificationsEnabled();
        // Finishes whether or not notifications were enabled, so the user is sent to the settings
        // screen at most once per prompt.
        finish();
    }
}
