/*
 * An image view that paints an anti-aliased white disc behind its drawable. It can start or stop
 * that drawable when it is an AnimationDrawable. The animation field is taken once, in init, from
 * the drawable present when the view is built.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AnimatedImageCircle extends AppCompatImageView implements AnimationControl {

    @SuppressWarnings("unused")
    private final String tag = AnimatedImageCircle.class.getSimpleName();

    private Paint paint;
    private AnimationDrawable animation;

    public AnimatedImageCircle(Context context) {
        super(context, null);
        init();
    }

    public AnimatedImageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedImageCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        // The field is null unless the drawable present at construction is an AnimationDrawable,
        // and then start and stop do nothing.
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
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre uses integer division and the radius uses only the width, so the disc fits a
        // square view. For example, 101x80 gives centre (50,40) and radius 50, so the disc is
        // clipped at the top and bottom. The drawable is then drawn on top.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        super.onDraw(canvas);
    }
}
