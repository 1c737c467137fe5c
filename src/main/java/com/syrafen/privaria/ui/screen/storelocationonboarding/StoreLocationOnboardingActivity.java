/*
 * Shows a modal onboarding screen with a looping animation and accept and deny buttons, and passes
 * each click to the injected presenter. The presenter answers through the view methods here: it
 * plays the animation, asks for location permission, or finishes the screen with a result code for
 * the caller. The permission request uses request code 1, and onRequestPermissionsResult reports a
 * grant or a denial for that code back to the presenter. The presenter is attached in onCreate
 * after injection and detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.storelocationonboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.syrafen.privaria.R;

import javax.inject.Inject;

import base.BaseActivity;

import qc.StoreLocationOnboardingPresenter;
import qc.StoreLocationOnboardingView;

import zc.LocationPermissionHelper;

public class StoreLocationOnboardingActivity extends BaseActivity implements StoreLocationOnboardingView {

    /**
     * Started for a result so that the caller receives whatever code the presenter later passes to
     * finishWithResult.
     */
    public static void start(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(activity, StoreLocationOnboardingActivity.class);
        activity.startActivityForResult(intent, requestCode);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    private LottieAnimationView animationView;
    @Inject StoreLocationOnboardingPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Injection has to come before presenter.attach below, because the presenter field is null
        // until it is injected.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        presenter.attach(this);

        setContentView(R.layout.activity_store_location_onboarding);

        animationView = findViewById(R.id.store_location_onboarding_image_animation);

        Button b = findViewById(R.id.store_location_onboarding_button_accept);
        b.setOnClickListener(v -> onAcceptClicked(v));

        findViewById(R.id.store_location_onboarding_button_deny).setOnClickListener(v -> onDenyClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
        @NonNull final int[] grantResults) {

        if (requestCode == 1) {

            // Only the first grant result is read. An empty permissions array, as when the request
            // is interrupted, reports neither outcome to the presenter.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                presenter.permissionGranted();

            } else if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                presenter.permissionDenied();

            }
        }
    }

    @Override
    public void onStop() {
        // Pausing here stops the endlessly repeating animation from running while the screen is
        // not visible.
        animationView.pauseAnimation();
        super.onStop();
    }

    @Override
    public void finishWithResult(final int result) {
        setResult(result);
        finish();
    }

    @Override
    public void playAnimation() {
        animationView.playAnimation();
        // repeat forever
        animationView.setRepeatCount(-1);
    }

    private void onAcceptClicked(final View v) {
        presenter.acceptClicked();
    }

    private void onDenyClicked(final View v) {
        presenter.denyClicked();
    }

    @Override
    public void requestLocationPermission() {
        // Request code 1 must match the check in onRequestPermissionsResult, or the answer to this
        // request is ignored.
        LocationPermissionHelper.INSTANCE.requestPermission(this, 1);
    }
}
