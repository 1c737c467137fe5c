/*
 * Draws a filled triangle with its apex at the top center and its base along the bottom edge, in a
 * color read from XML. The path is rebuilt whenever the view size changes, and onDraw only paints
 * the cached path.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import j8.RStyleable;

public class TriangleView extends View {

    private Paint paint;
    private Path path;
    private int color;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default used when there are no attributes; with attributes, index 0 overrides it, also
        // defaulting to opaque black.
        color = 0xff000000; // black

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    RStyleable.TriangleView,
                    0,
                    0
            );
            color = typedArray.getColor(0, 0xff000000);
            typedArray.recycle();
        }

        // Set up the fill paint
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The corners for a 20 by 10 view are (0,10), (10,0) and (20,10). Integer division means a 21
     * px width still puts the apex at x 10.
     */
    private Path getPath() {
        int w = getWidth();
        int h = getHeight();
        Path triPath = new Path();
        triPath.moveTo(0, h);
        triPath.lineTo(w / 2, 0);
        triPath.lineTo(w, h);
        triPath.lineTo(0, h);
        triPath.close();
        return triPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * Builds the path here rather than in onDraw, so drawing allocates nothing; onDraw relies on
     * this having run at least once.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path = getPath();
        invalidate();
    }
}
