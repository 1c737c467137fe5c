/*
 * Draws one animated stroke. After start(), two 300 ms animators move the line's free end from the
 * bottom centre up to the top edge while it drifts right to 55% of the width. The other end stays
 * at the bottom centre. reverseAnimation runs both animators backwards. Until start() runs,
 * nothing is drawn.
 */
package com.syrafen.privaria.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

public class AnimatedStrawView extends View {
    /**
     * Both animators share this 300 ms duration, so the end point moves along one straight
     * diagonal.
     */
    private final int durationMs = 300;
    private final int strokeWidthPx = 3;
    /**
     * The fraction of the width where the line's free end stops horizontally.
     */
    private final float collapseRatio = 0.55f;
    private Paint strokePaint;
    private ValueAnimator heightAnimator;
    private ValueAnimator widthAnimator;
    private int startY;
    private float currentY;
    private float currentX;
    private int centerX;
    private boolean drawEnabled;
    private Context context;

    public AnimatedStrawView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContext(context);
    }

    private void startWidthAnimation() {
        // Despite its name, centerX holds the full view width; the true centre is derived by
        // halving it. Example: width 200 animates x from 100 to (int)(200 * 0.55) = 110.
        centerX = getWidth();
        widthAnimator = ValueAnimator.ofFloat(centerX / 2f, (int) (centerX * collapseRatio));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (float) valueAnimator.getAnimatedValue();
                currentX = currentValue;
                invalidate();
            }
        });
        widthAnimator.setDuration(durationMs);
        widthAnimator.start();
    }

    private void startHeightAnimation() {
        // Y runs from the bottom edge (the height) to 0, so the line grows upward over the full
        // height.
        startY = getHeight();
        heightAnimator = ValueAnimator.ofFloat(startY, 0);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentValue = (float) valueAnimator.getAnimatedValue();
                currentY = currentValue;
                invalidate();
            }
        });
        heightAnimator.setDuration(durationMs);
        heightAnimator.start();
    }

    private void startAnimation() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.red_sonic));
        strokePaint.setStrokeWidth(strokeWidthPx);

        // Set only here, together with the paint, so onDraw never uses strokePaint before it
        // exists.
        drawEnabled = true;

        startWidthAnimation();
        startHeightAnimation();
    }

    public void reverseAnimation() {
        // Both animators exist only after start(), so reversing earlier does nothing.
        if (heightAnimator != null && widthAnimator != null) {
            heightAnimator.reverse();
            widthAnimator.reverse();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawEnabled) {
            return;
        }
        // The fixed end is (width / 2 in integer division, height); the free end follows the two
        // animated values.
        canvas.drawLine(centerX / 2, startY, currentX, currentY, strokePaint);
    }

    private void initContext(Context context){
        this.context = context;
    }

    public void start(){
        startAnimation();
    }
}
