/*
 * Draws a translucent scrim over the whole view and erases a circle near the bottom edge where a
 * dashboard action button sits. positionCircleLeft and positionCircleRight choose the circle's x,
 * setMaskRadius sets its size (and can be animated), and setExtraBottomPixels raises it.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

/**
 * A view that draws a translucent background and cuts out a hole where one of the action buttons on the dashboard resides.
 */
public class DashboardTooltipActivityBackground extends View {

    private Paint maskPaint;
    /**
     * Starts at 0, so no hole is cut until setMaskRadius is called.
     */
    private float maskRadius;
    private int circleCenterX;
    private int buttonRadius;
    private int buttonMargin;
    private int caretOffset;
    private int scrimColor;
    private int extraBottomPixels;

    public DashboardTooltipActivityBackground(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    private void initialize(Context context) {

        scrimColor = ContextCompat.getColor(context, R.color.black_translucent_background);

        buttonRadius = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_diameter) / 2;
        buttonMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_margin);
        caretOffset = getResources().getDimensionPixelSize(R.dimen.dashboard_tooltip_caret_offset);

        // Ensures onDraw runs for this custom view.
        setWillNotDraw(false);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.BLUE);
        maskPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the scrim wherever the circle is drawn; only the paint's opaque alpha
        // matters, not its blue colour.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A software layer gives the view its own buffer, so the erase clears only this view's
        // scrim rather than the content underneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void positionCircleRight() {
        // Uses getWidth(), so it must be called after layout. Example: with a radius of 28, margin
        // of 16 and caret offset of 8, the centre sits 52 px from the right edge.
        circleCenterX = getWidth() - buttonRadius - buttonMargin - caretOffset;
        invalidate();
    }

    public void positionCircleLeft() {
        circleCenterX = buttonRadius + buttonMargin + caretOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(scrimColor);

        int x = circleCenterX;
        // The same inset is applied from the bottom, minus any extra offset, so the hole lines up
        // with the button.
        int y = getHeight() - buttonRadius - buttonMargin - caretOffset - extraBottomPixels;
        canvas.drawCircle(x, y, maskRadius, maskPaint);
    }

    public void setMaskRadius(float radius) {
        this.maskRadius = radius;
        invalidate();
    }

    public void setExtraBottomPixels(int extraBottomPixels) {
        // No invalidate here; the new offset is used at the next draw.
        this.extraBottomPixels = extraBottomPixels;
    }
}
