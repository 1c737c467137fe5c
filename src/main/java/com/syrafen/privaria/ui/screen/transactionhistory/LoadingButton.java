/*
 * A pill-shaped FrameLayout that shrinks into a small square showing a spinner while loading, then
 * grows back to its earlier size when loading stops. startLoading records the current size as the
 * restore target, hides the label and animates width and height over 250 ms to 30% of the recorded
 * width. Once that shrink has ended, onDraw reveals the LoadingImage while the state is PROGRESS.
 * stopLoading animates back to the recorded size, hides the spinner, and then shows the label and
 * turns clicks back on. The two methods share animatorSet and the animating flag, so each can
 * cancel the other's animation partway through.
 */
package com.syrafen.privaria.ui.screen.transactionhistory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.LoadingImage;

public class LoadingButton extends FrameLayout {

    /**
     * Either IDLE or PROGRESS. startLoading sets PROGRESS and stopLoading sets IDLE at the start
     * of their animations, not at the end.
     */
    private ButtonState state;

    private TextView label;

    private LoadingImage loadingImage;

    private AnimatorSet animatorSet;

    /**
     * The restore target for stopLoading. Both this and originalHeight are 0 until the first
     * startLoading records a size.
     */
    private int originalWidth;

    private int originalHeight;

    /**
     * True from an animation's start until its onAnimationEnd runs, which also happens when the
     * animation is cancelled.
     */
    private boolean animating;

    public LoadingButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(final Context context) {

        label = new TextView(context);

        final Typeface sonicFont = Typeface.createFromAsset(
            getResources().getAssets(), getResources().getString(R.string.font_path_sonic_medium));
        label.setTypeface(sonicFont);

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int verticalPadding = (int) getResources().getDimension(R.dimen.button_pill_vertical_padding);
        int horzointalPaddint = (int) getResources().getDimension(R.dimen.button_pill_horizontal_padding);
        label.setPadding(horzointalPaddint, verticalPadding, horzointalPaddint, verticalPadding);

        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.gray_mid));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        label.setVisibility(View.VISIBLE);

        addView(label, params);

        loadingImage = new LoadingImage(context);
        // A fixed 70 by 70 pixel spinner, centred over the button; it stays hidden until onDraw
        // shows it after the shrink.
        params = new LayoutParams(70, 70);
        loadingImage.setStrokeWidth(2);
        params.gravity = Gravity.CENTER;
        addView(loadingImage, params);
        loadingImage.setVisibility(View.GONE);

        state = ButtonState.IDLE;

        Drawable background = ContextCompat.getDrawable(context, R.drawable.button_pill_white_no_elevation);
        setBackground(background);
    }

    private void applyWidth(final ValueAnimator animation) {

        // Writes each animated value into the layout params, and setLayoutParams re-lays out the
        // button on every frame. This needs the button to already have layout params from a
        // parent.
        int width = (int)animation.getAnimatedValue();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    private void applyHeight(final ValueAnimator animation) {

        int height = (int)animation.getAnimatedValue();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Same effect as applyWidth; this one is used by the shrink animation in startLoading.
     */
    private void applyProgressWidth(final ValueAnimator animation) {

        int width = (int)animation.getAnimatedValue();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);
    }

    private void applyProgressHeight(final ValueAnimator animation) {

        int height = (int)animation.getAnimatedValue();

        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public void stopLoading() {

        if (animating) {
            // Cancelling also runs the cancelled set's onAnimationEnd, so a restore cut short here
            // still sets the label visible and clicks on, before the next line turns clicks off
            // again.
            animatorSet.cancel();
        }

        setClickable(false);
        // Animating from the current size lets a stop during the shrink reverse smoothly from
        // wherever the button is.
        int startWidth = getWidth();
        int startHeight = getHeight();

        state = ButtonState.IDLE;

        // If originalWidth is 300 and originalHeight is 48, after a shrink to 90 by 90 this
        // animates width from 90 to 300 and height from 90 to 48.
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(startWidth, originalWidth);
        widthAnimator.addUpdateListener(animation -> {
            applyWidth(animation);
        });
        final ValueAnimator heightAnimator = ValueAnimator.ofInt(startHeight, originalHeight);
        heightAnimator.addUpdateListener(animation -> {
            applyHeight(animation);
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(widthAnimator, heightAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                label.setVisibility(View.VISIBLE);
                LoadingButton.this.setClickable(true);
                animating = false;
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                loadingImage.setVisibility(View.GONE);
            }
        });

        animating = true;
        animatorSet.start();
    }

    public void startLoading() {

        // A second startLoading while already in PROGRESS does nothing, so the restore target is
        // not overwritten with the shrunken size.
        if (state != ButtonState.IDLE) {
            return;
        }

        final boolean restoring = animating;
        if (animating) {
            // Since the state is IDLE here, any running animation is a restore. Its end callback
            // makes the label visible, which this set hides again as it starts.
            animatorSet.cancel();
        }

        // The size at this moment becomes the restore target, unless a restore animation is still
        // partway through, in which case the earlier target is kept.
        if (!restoring) {
            originalWidth = getWidth();
            originalHeight = getHeight();
        }

        state = ButtonState.PROGRESS;

        setClickable(false);

        // Width and height both go to 30% of the recorded width, truncated: 300 gives 90 by 90,
        // and 333 gives 99 by 99.
        final int targetDimens = (int)((double)originalWidth * 0.3D);

        // Starts from the current size, which after a cancelled restore is partway between the two
        // sizes.
        final ValueAnimator widthAnimator = ValueAnimator.ofInt(getWidth(), targetDimens);

        widthAnimator.addUpdateListener(animation -> {
            applyProgressWidth(animation);
        });

        final ValueAnimator heightAnimator = ValueAnimator.ofInt(getHeight(), targetDimens);

        heightAnimator.addUpdateListener(animation -> {
            applyProgressHeight(animation);
        });

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(widthAnimator, heightAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                label.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                animating = false;
            }
        });

        animating = true;
        animatorSet.start();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The spinner appears only on a draw pass that comes after the shrink has ended, never
        // during it.
        if (state == ButtonState.PROGRESS && !animating) {
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    public ButtonState getState() {
        // Returns PROGRESS from the startLoading call until stopLoading, even while the shrink
        // animation is still running.
        return state;
    }

    public void setButtonText(final String text) {
        label.setText(text);
    }

    public enum ButtonState {
        PROGRESS, IDLE
    }
}
