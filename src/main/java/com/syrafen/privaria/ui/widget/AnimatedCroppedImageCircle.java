/*
 * Draws its drawable cut to an oval that fills the view. It renders onto an offscreen bitmap with
 * a white background and then keeps only the pixels under a cached oval mask. The animation field
 * points to the current drawable when that drawable is an AnimationDrawable. init and
 * setImageResource refresh that field, and startAnimation and stopAnimation act only on it. In the
 * layout editor the plain ImageView drawing is used instead.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.syrafen.privaria.util.Logger;

public class AnimatedCroppedImageCircle extends AppCompatImageView implements AnimationControl {

    private final String tag = AnimatedCroppedImageCircle.class.getSimpleName();

    private Paint paint;
    /**
     * These are offscreen buffers sized to the view. contentCanvas draws into contentBitmap and is
     * rebuilt whenever that bitmap is.
     */
    private Bitmap contentBitmap, maskBitmap;
    private Canvas contentCanvas;
    private AnimationDrawable animation;

    public AnimatedCroppedImageCircle(Context context) {
        super(context, null);
        init();
    }

    public AnimatedCroppedImageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedCroppedImageCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        // The field is null when the drawable is not an AnimationDrawable, which turns
        // startAnimation and stopAnimation into no-ops.
        animation = getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) getDrawable() : null;
    }

    @Override
    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    @Override
    public void startAnimation() {
        // Only a stopped animation is started, so a running one is left as it is.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            try {

                // Both bitmaps take the view size at the first draw. They are rebuilt if null,
                // recycled, or no longer matching the view size.
                if (contentBitmap == null || contentBitmap.isRecycled()
                        || contentBitmap.getWidth() != getWidth() || contentBitmap.getHeight() != getHeight()) {
                    contentBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    contentCanvas = new Canvas(contentBitmap);
                }

                // fill canvas with white
                contentCanvas.drawColor(0xFFFFFFFF);

                Drawable drawable = this.getDrawable();
                // The drawable is stretched to the whole view, bypassing the ImageView scale type
                // and padding. These bounds stay on the drawable after the draw.
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(contentCanvas);

                if (maskBitmap == null || maskBitmap.isRecycled()
                        || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
                    maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(maskBitmap);
                    // Only the oval gets opaque alpha and the corners stay transparent. The mask
                    // is kept and reused until the view size changes.
                    c.drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
                }

                paint.reset();
                paint.setColor(0xFFFFFFFF);
                paint.setFilterBitmap(false);
                // DST_IN keeps each content pixel scaled by the mask alpha at that point. Outside
                // the oval the content turns transparent, and inside it stays as drawn, including
                // the white fill behind see-through parts of the drawable.
                paint.setXfermode(xfermode);

                contentCanvas.drawBitmap(maskBitmap, 0, 0, paint);

                // The xfermode is cleared so that the final copy onto the view canvas uses normal
                // source-over drawing.
                paint.setXfermode(null);

                canvas.drawBitmap(contentBitmap, 0, 0, paint);
            } catch (Exception ex) {
                // Any exception is logged and that frame is left undrawn. Examples are
                // createBitmap with a zero width before layout, or a null drawable.
                Logger.error(tag, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), ex.toString()));
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * One shared DST_IN mode, reused by every draw for the masking step.
     */
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // This keeps the animation field in step with the new image. Images set through other
        // setters, such as setImageDrawable, do not refresh it.
        animation = getDrawable() instanceof AnimationDrawable ? (AnimationDrawable) getDrawable() : null;
    }
}
