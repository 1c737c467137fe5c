/*
 * Draws one rounded, anti-aliased line from the top-left corner to the bottom-right corner of the
 * view, with each end pulled in by an inset; the width and inset come from XML attributes when
 * they are given.
 */
package com.syrafen.privaria.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrafen.privaria.R;



public class DiagonalStroke extends View {

    /**
     * These defaults apply when the view is built without attributes; the width is in pixels and
     * is passed straight to the paint.
     */
    private int strokeWidth = 2;
    private int inset = 8;
    private Paint paint;

    public DiagonalStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public void applyAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiagonalStroke);
            strokeWidth = typedArray.getDimensionPixelSize(1, 2);
            // The inset is read as a plain integer rather than a dimension, so it is used as raw
            // pixels; indexes 0 and 1 are positions in the DiagonalStroke styleable.
            inset = typedArray.getInteger(0, 8);
            typedArray.recycle();
        }

        int color = context.getResources().getColor(R.color.red_sonic);
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 100 by 60 view with inset 8, the line runs from (8,8) to (92,52).
        canvas.drawLine(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
