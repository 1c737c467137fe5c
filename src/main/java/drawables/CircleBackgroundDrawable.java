/*
 * Paints a translucent black shadow circle shifted down by 2dp, then the fill circle over it at
 * the same radius. The radius is cut by the shift so the shadow stays inside the bounds. Alpha
 * scales both circles, and the colour filter tints only the fill.
 */
package drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle in one colour, centred in its bounds, with a soft shadow ring below it.
 */
public class CircleBackgroundDrawable extends Drawable {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float shadowOffset;

    /** color is a colour value (not a resource id). */
    public CircleBackgroundDrawable(Context context, int color) {
        fill.setColor(color);
        shadow.setColor(0x33000000);
        // The shift is 2dp in pixels; a density of 3.0 gives 6px.
        shadowOffset = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For 100×80 bounds at density 2, the offset is 4 and the radius 36. The shadow's centre
        // sits at 44, so it spans 8 to 80, inside the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - shadowOffset;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() + shadowOffset, radius, shadow);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, fill);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        // Keeps the shadow's 0x33 base alpha in proportion: 255 gives 51, and 128 gives
        // 51*128/255, which truncates to 25.
        shadow.setAlpha(0x33 * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
