/*
 * Draws an animated circular arc as a loading indicator and runs it as an Animatable. create()
 * sizes a round-capped stroke in dp, builds the drawable and attaches the animator set from the
 * nested LoadingAnimators. Three infinite ObjectAnimators set startAngle, endAngle and rotation
 * through the @Keep setters. draw() then renders the arc between those angles, shifted by the
 * rotation, inside the canvas inset by half a stroke plus a margin. start(), stop() and
 * isRunning() pass straight to that animator, so create() must be used, or initAnimator() called,
 * before any of them.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.syrafen.privaria.R;

public class LoadingDrawable extends Drawable implements Animatable {
    private final Paint strokePaint;
    private final RectF bounds;
    /**
     * Distance from each canvas edge to the arc's centre line, already including half the stroke
     * width, so the stroke is not clipped at the edges.
     */
    private final float inset;
    /**
     * startAngle, endAngle and rotation are in degrees and are written only by the animators
     * through the setters below.
     */
    private float startAngle;
    private float endAngle;
    private Animator animator;
    private float rotation;

    public LoadingDrawable(Paint strokePaint,
                           RectF bounds,
                           float inset) {
        this.strokePaint = strokePaint;
        this.bounds = bounds;
        this.inset = inset;
    }

    private static Paint createStrokePaint(int color, float strokeWidth) {
        Paint strokePaint = new Paint();
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        return strokePaint;
    }

    /**
     * Converts 5dp of stroke and 3dp of margin to pixels. At density 2 the stroke is 10px and the
     * inset is 6 + 10 / 2 = 11px, which keeps the outer edge of the stroke 6px inside the canvas.
     */
    public static LoadingDrawable create(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
        final float inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        Paint strokePaint = createStrokePaint(ContextCompat.getColor(context, R.color.red_sonic), strokeWidth);
        RectF bounds = new RectF();
        LoadingDrawable dotsLoadingDrawable = new LoadingDrawable(strokePaint, bounds, inset + strokeWidth / 2);
        dotsLoadingDrawable.initAnimator();
        return dotsLoadingDrawable;
    }

    @SuppressLint("CanvasSize")
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Bounds are recomputed from the canvas size on every draw rather than in onBoundsChange.
        // The arc starts at rotation + startAngle and sweeps endAngle - startAngle degrees,
        // without a centre wedge because useCenter is false.
        bounds.set(inset, inset, canvas.getWidth() - inset, canvas.getHeight() - inset);
        canvas.drawArc(bounds, rotation + startAngle, endAngle - startAngle, false, strokePaint);
    }

    /**
     * Changes only the paint width; the inset fixed at construction is left as it is.
     */
    public void setStrokeWidthDp(Context context, float dp) {
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Keep
    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
        invalidateSelf();
    }

    private void initAnimator() {
        animator = LoadingAnimators.createAnimatorSet(this);
    }

    @Override
    public void setAlpha(int alpha) {
        strokePaint.setAlpha(alpha);
    }

    public void setColor(int color) {
        strokePaint.setColor(color);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        strokePaint.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent because most of the bounds stay empty around the arc and the paint
     * alpha can change.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Keep
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Keep
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // end() rather than cancel(): the animators are moved to their end values as they stop.
        animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    private static class LoadingAnimators {

        /**
         * All three animators are built against the same drawable and started as one set. The
         * angle animators repeat every 1333 ms and rotation repeats every 6665 ms, which is five
         * angle cycles.
         */
        public static Animator createAnimatorSet(@NonNull LoadingDrawable loadingDrawable) {

            AnimatorSet animatorSet = new AnimatorSet();
            Animator startAngleAnimator = createStartAngleAnimator(loadingDrawable);
            Animator endAngleAnimator = createEndAngleAnimator(loadingDrawable);
            Animator rotationAnimator = createRotationAnimator(loadingDrawable);

            animatorSet.playTogether(startAngleAnimator, endAngleAnimator, rotationAnimator);
            animatorSet.playTogether(rotationAnimator);
            return animatorSet;
        }

        private static Animator createStartAngleAnimator(@NonNull LoadingDrawable loadingDrawable) {

            // Runs 0 to 359 rather than 360, together with RESTART, so each cycle's start angle
            // wraps back to 0 from just short of a full turn.
            Animator animator = ObjectAnimator.ofFloat(loadingDrawable, "startAngle", 0, 359);
            animator.setDuration(1333);
            ((ObjectAnimator) animator).setRepeatCount(ObjectAnimator.INFINITE);
            ((ObjectAnimator) animator).setRepeatMode(ObjectAnimator.RESTART);
            animator.setInterpolator(createStartInterpolator());
            return animator;
        }

        private static Animator createEndAngleAnimator(@NonNull LoadingDrawable loadingDrawable) {

            Animator animator = ObjectAnimator.ofFloat(loadingDrawable, "endAngle", 0, 360);
            animator.setDuration(1333);
            ((ObjectAnimator) animator).setRepeatCount(ObjectAnimator.INFINITE);
            ((ObjectAnimator) animator).setRepeatMode(ObjectAnimator.RESTART);
            animator.setInterpolator(createEndInterpolator());
            return animator;
        }

        private static Animator createRotationAnimator(@NonNull LoadingDrawable loadingDrawable) {

            // Adds up to 719 degrees of linear spin over one rotation cycle, so the arc's position
            // keeps moving across successive angle cycles.
            Animator animator = ObjectAnimator.ofFloat(loadingDrawable, "rotation", 0, 719);
            animator.setDuration(6665);
            ((ObjectAnimator) animator).setRepeatMode(ObjectAnimator.RESTART);
            ((ObjectAnimator) animator).setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }

        /**
         * Front-loaded curve. The cubic ends at (0.5, 0.85), so halfway through the cycle the
         * start angle is 0.85 × 359 ≈ 305°. The last 15% is then covered linearly.
         */
        private static Interpolator createStartInterpolator() {

            Path path = new Path();
            path.cubicTo(0.3f, 0f, 0.1f, 0.75f, 0.5f, 0.85f);
            path.lineTo(1, 1);
            return PathInterpolatorCompat.create(path);
        }

        /**
         * Back-loaded curve. The line reaches only (0.5, 0.1), so halfway through the end angle is
         * 36°. Against the start angle's 305° at that moment, draw() passes a sweep of 36 − 305 =
         * −269°.
         */
        private static Interpolator createEndInterpolator() {

            Path path = new Path();
            path.lineTo(0.5f, 0.1f);
            path.cubicTo(0.7f, 0.15f, 0.6f, 0.75f, 1, 1);
            return PathInterpolatorCompat.create(path);
        }
    }
}
