/*
 * Shows a modal screen that asks for location access and passes button taps, permission results
 * and screen starts to an injected presenter. The presenter calls back through the view interface
 * to check or request the permission, offer the app settings page, or dismiss the screen. The
 * injected location tracker is bound to this activity and handed to the presenter before attach,
 * then destroyed after the presenter detaches. When the prompt is dismissed and app notifications
 * are off, a notification prompt follows half a second after this screen finishes.
 */
package com.syrafen.privaria.ui.screen.locationprompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationManagerCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.generalpushnotificationprompt.GeneralPushNotificationPromptActivity;

import base.BaseActivity;

import location.LocationService;

import locationprompt.LocationPromptPresenter;
import locationprompt.LocationPromptView;

import util.LocationPermissionHelper;

import javax.inject.Inject;

public class LocationPromptActivity extends BaseActivity implements LocationPromptView {
    private LottieAnimationView animationView;

    @Inject
    LocationPromptPresenter presenter;

    @Inject
    LocationService.Tracker locationTracker;

    /**
     * The result is set after the presenter handles the tap and whatever it does, so RESULT_OK
     * tells a caller from startForResult only that the user tapped accept, not that the permission
     * was granted.
     */
    private void onAcceptClicked(View v) {
        presenter.onAccept();
        setResult(RESULT_OK);
    }

    private void onDenyClicked(View v) {
        presenter.onDeny();
        setResult(RESULT_CANCELED);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationPromptActivity.class);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    /**
     * Same as start, but the caller gets the RESULT_OK or RESULT_CANCELED set by the buttons under
     * the given request code.
     */
    public static void startForResult(Activity activity, int code) {
        Intent intent = new Intent(activity, LocationPromptActivity.class);
        activity.startActivityForResult(intent, code);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    /**
     * Runs in onCreate before presenter.attach, so the presenter already holds a tracker bound to
     * this activity when it starts calling back.
     */
    private void bindPresenter() {
        locationTracker.bind(this);
        presenter.bindLocationTracker(locationTracker);
    }

    /**
     * Opens the system details page for this app's own package, where the user can change the
     * location permission by hand.
     */
    public void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", this.getPackageName(), null));
        startActivity(i);
    }

    @Override
    public void showSettingsDialog() {
        // Only the confirm button has a handler, which opens the settings page; the "not now"
        // button just closes the dialog.
        App.showDialog(this, false,
                getString(R.string.location_prompt_enable_location_dialog_title),
                getString(R.string.location_prompt_enable_location_dialog_message),
                getString(R.string.settings),
                getString(R.string.not_now),
                new App.DialogCallback() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        openAppSettings();
                    }
                });
    }

    @Override
    public void onLocationPromptDismissed() {
        // The Handler is created on the main thread, so the prompt opens 500 ms later from this
        // finishing activity's context, and only if notifications are off at dismissal.
        finish();
        if (!isNotificationsEnabled()) {
            new Handler().postDelayed(() -> openPushNotificationPrompt(), 500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter and tracker fields are set before
        // anything later uses them.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_prompt);
        transitionType = "MODAL";
        bindPresenter();
        animationView = findViewById(R.id.location_prompt_image_animation);
        Button acceptButton = findViewById(R.id.location_prompt_button_accept);
        acceptButton.setOnClickListener(v -> onAcceptClicked(v));
        findViewById(R.id.location_prompt_button_deny).setOnClickListener(v -> onDenyClicked(v));
        // Attach comes last, after the tracker is bound and the button listeners exist.
        presenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the tracker it was given is destroyed.
        presenter.detach();
        locationTracker.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers empty result arrays
        if (requestCode == 0 && grantResults.length > 0) {
            int result = grantResults[0];
            if (PackageManager.PERMISSION_GRANTED == result) {
                presenter.onPermissionGranted();
            } else if (PackageManager.PERMISSION_DENIED == result) {
                presenter.onPermissionDenied();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The looping animation is paused while hidden and played again by onStartView.
        animationView.pauseAnimation();
    }

    @Override
    protected void onStartView() {
        animationView.playAnimation();
        // The repeat count is set right after play starts, so the animation loops without end.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        presenter.start();
    }

    private void openPushNotificationPrompt() {
        GeneralPushNotificationPromptActivity.start(this);
    }

    public boolean isNotificationsEnabled() {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    public void requestLocationPermission() {
        // Code 0 is the value that onRequestPermissionsResult checks for.
        LocationPermissionHelper.helper.requestPermission(this, 0);
    }

    @Override
    public boolean hasLocationPermission() {
        return LocationPermissionHelper.helper.hasPermission(this);
    }
}
