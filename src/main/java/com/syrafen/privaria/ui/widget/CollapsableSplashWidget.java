/*
 * Shows a red disc centred on a button point that shrinks from covering the whole view to nothing
 * over 600 ms. The logo, masked to the disc, shrinks away with it. Callers set the button
 * coordinates, and the disc appears once the view is laid out. startCollapseAnimation then drives
 * animationProgress from 0 to 1. Every invalidate and layout recomputes the radius, the circle
 * path and the masked logo bitmap from the current size and progress.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

/**
 * Collapsable view that will animate from full screen to a round button.
 */

public class CollapsableSplashWidget extends View {
    private Paint fillPaint;
    private Paint blackPaint;
    /**
     * 0 draws the full disc and 1 draws radius zero; the radius shrinks linearly with this value.
     */
    private float animationProgress = 0f;
    private float maxRadius = 0f;
    private float buttonX;
    private float buttonY;

    private Path backgroundPath;
    private Bitmap logoBitmap;
    private Bitmap maskedBitmap;

    public CollapsableSplashWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsableSplashWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.red_sonic));
        blackPaint = new Paint();
        blackPaint.setColor(ContextCompat.getColor(context, R.color.black));

        Drawable logoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sonic_logo);
        // The drawable is rasterized once at its intrinsic size, so later masking only composites
        // bitmaps.
        logoBitmap = Bitmap.createBitmap(logoDrawable.getIntrinsicWidth(), logoDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(logoBitmap);
        logoDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        logoDrawable.draw(canvas);
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        animationProgress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    private Path getBackgroundPath() {
        Path path = new Path();
        path.addCircle(buttonX, buttonY, maxRadius * (1f - animationProgress), Path.Direction.CW);
        return path;
    }

    private float getRadius() {

        // Takes the largest of the four corner distances, so at progress 0 the circle covers the
        // whole view. Example: a 1080x1920 view with the button at (540, 1800) gives about 1879.3
        // to the top corners, 553.2 to the bottom ones.
        double maxDistance = distance(buttonX, getWidth(), buttonY, 0);
        double distance = distance(buttonX, 0, buttonY, 0);
        maxDistance = distance > maxDistance ? distance : maxDistance;
        distance = distance(buttonX, 0, buttonY, getHeight());
        maxDistance = distance > maxDistance ? distance : maxDistance;
        distance = distance(buttonX, getWidth(), buttonY, getHeight());

        return (float) (distance > maxDistance ? distance : maxDistance);
    }

    public void startCollapseAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(valueAnimator1 -> updateProgress(valueAnimator1));
        valueAnimator.setDuration(600);
        valueAnimator.start();
    }

    /**
     * The argument order is x1, x2, y1, y2, not two points; each call above pairs the button with
     * one corner.
     */
    private Double distance(float x1, float x2, float y1, float y2) {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    public void setButtonX(float button) {
        this.buttonX = button;
    }

    public void setButtonY(float button) {
        this.buttonY = button;
    }

    public Bitmap maskBitmap(Bitmap bitmap, Path clippingPath) {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, so the display metrics are used instead; this fallback
        // needs the context to be an Activity.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.red_sonic));
        canvas.drawPath(clippingPath, paint);
        // SRC_IN keeps the logo only where the disc was painted, so the logo is clipped to the
        // shrinking circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the logo in the output using integer division of the dimensions.
        canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), paint);
        return output;
    }

    @Override
    public void invalidate() {
        // Overridden so that every redraw request, including each animation frame, rebuilds the
        // radius, path and masked bitmap before scheduling the draw.
        maxRadius = getRadius();
        backgroundPath = getBackgroundPath();
        maskedBitmap = maskBitmap(logoBitmap, backgroundPath);

        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path stays null until the first layout or invalidate, so nothing is drawn before
        // then.
        if (backgroundPath != null) {
            canvas.drawPath(backgroundPath, fillPaint);
            canvas.drawBitmap(maskedBitmap, 0, 0, blackPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is the first point where the real size is known, so the derived geometry is built
        // here too.
        super.onLayout(changed, left, top, right, bottom);
        maxRadius = getRadius();
        backgroundPath = getBackgroundPath();
        maskedBitmap = maskBitmap(logoBitmap, backgroundPath);
    }

}
