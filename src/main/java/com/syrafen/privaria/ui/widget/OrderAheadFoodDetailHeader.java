/*
 * Header view painted in a solid colour with a large circle cut out of it, leaving a transparent
 * curved gap. setColor stores the fill and redraws; the circle's size and position follow the
 * view's width.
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

public class OrderAheadFoodDetailHeader extends View {
    private Paint paint;
    /**
     * Starts at 0, a fully transparent colour, until setColor is called, so only the cutout is
     * applied.
     */
    private int color;

    public OrderAheadFoodDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // DST_OUT with an opaque paint clears destination pixels wherever the circle is drawn
        // instead of painting white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // A software layer gives the view its own bitmap, so DST_OUT clears only what this view
        // drew.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(color);
        // Integer halving comes before the 1.75 factor. At width 1080 the radius is 945, the
        // centre is (540, 1045) and the top of the circle sits 100px down. The circle is wider
        // than the view, so only a shallow arc shows.
        final float radiusCircle = getWidth() / 2 * 1.75f;
        final float x = getWidth() / 2;
        final float y = 100f + radiusCircle;

        canvas.drawCircle(x, y, radiusCircle, paint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
