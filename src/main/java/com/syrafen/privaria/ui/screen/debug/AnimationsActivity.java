/*
 * Debug screen that switches between an "in progress" and a "ready" state with one switch, showing
 * a matching drawable animation and Lottie animation for each. onCreate finds the views, starts
 * the in-progress Lottie looping and shows the in-progress image. Turning the switch on hides that
 * Lottie, shows the ready one and starts a worker thread. Every 100 ms the thread posts a
 * UI-thread check that restarts the one-shot ready animation whenever it has stopped. The shared
 * `animating` flag keeps a second thread from starting, and only onPause clears it, so turning the
 * switch off leaves the loop running. Each lifecycle override calls Callback before the
 * superclass.
 */
package com.syrafen.privaria.ui.screen.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.AnimationControl;
import com.syrafen.privaria.util.Logger;

public class AnimationsActivity
        extends AppCompatActivity {

    private AnimationControl debugImage;
    private SwitchCompat animationSwitch;
    /**
     * Set by startProgressLoop and cleared by onPause. The worker thread reads it as its loop
     * condition, and the switch listener reads it to choose between a first start and a rewind.
     */
    private boolean animating;
    private LottieAnimationView inProgressAnimation;
    private LottieAnimationView readyAnimation;

    /**
     * Sets the drawable through an ImageView cast, so the view bound to debugImage must be an
     * ImageView; any other view type throws ClassCastException here. The animation starts after
     * the image is set, so it runs on the new drawable.
     */
    private void showImage(int imageResId) {
        ((ImageView) debugImage).setImageResource(imageResId);
        debugImage.startAnimation();
    }

    /**
     * Starts a thread unless the loop is already running. It posts a check to the UI thread every 100 ms, because the
     * Lottie views may only be touched there. It runs until onPause sets animating to false.
     */
    private void startProgressLoop() {
        // Calls made while the flag is set return here, so repeated switch toggles never add
        // threads.
        if (animating) {
            return;
        }
        animating = true;
        new Thread(() -> {
            while (animating) {
                runOnUiThread(() -> {
                    // A ready animation that is still playing is left alone. Once it ends or is
                    // cancelled, the next check replays it from 0.24, so after its first full run
                    // it keeps replaying its later part.
                    if (!readyAnimation.isAnimating()) {
                        // Resume the ready animation from a fixed progress point
                        readyAnimation.setProgress(0.24f);
                        readyAnimation.resumeAnimation();
                    }
                });

                try {
                    // The pause sets the polling rate, so the check is posted about ten times a
                    // second.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on as long as animating stays
                    // true.
                    Logger.error("lottie", e.getMessage());
                }
            }

        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animations);
        debugImage = findViewById(R.id.debug_image_animation);
        animationSwitch = findViewById(R.id.debug_switch_animations);
        inProgressAnimation = findViewById(R.id.debug_lottie_animation_in_progress);
        readyAnimation = findViewById(R.id.debug_lottie_animation_ready);

        // The in-progress animation repeats from creation onward, while the ready one plays once
        // per start, and the worker loop restarts it.
        inProgressAnimation.loop(true);
        inProgressAnimation.playAnimation();
        readyAnimation.loop(false);

        animationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showImage(R.drawable.animation_order_ready);
                inProgressAnimation.setVisibility(View.GONE);
                readyAnimation.setVisibility(View.VISIBLE);

                // On the first turn-on, the ready animation plays from its start and the polling
                // thread is launched.
                if (!animating) {
                    readyAnimation.playAnimation();
                    startProgressLoop();

                } else {
                    // Rewind the ready animation; the running loop carries on
                    readyAnimation.cancelAnimation();
                    readyAnimation.setProgress(0);
                    readyAnimation.resumeAnimation();
                    // animating is already true here, so this call returns at once without a
                    // second thread.
                    startProgressLoop();
                }

            } else {
                showImage(R.drawable.animation_order_in_progress);
                inProgressAnimation.setVisibility(View.VISIBLE);
                readyAnimation.setVisibility(View.GONE);
            }
        });

        // Starts on the in-progress image, the same one the unchecked branch shows.
        showImage(R.drawable.animation_order_in_progress);
    }

    @Override
    protected void onPause() {
        // Stop the loop for updating the lottie animation
        animating = false;
        Callback.onPause(this);
        super.onPause();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AnimationsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
