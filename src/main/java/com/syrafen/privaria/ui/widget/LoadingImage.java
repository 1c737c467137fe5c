/*
 * Image view that shows a LoadingDrawable which starts spinning as soon as the view is
 * constructed. It can take the arc colour from an XML attribute and lets code change the colour or
 * the stroke width later.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

public class LoadingImage extends AppCompatImageView {

    private LoadingDrawable drawable;

    public LoadingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LoadingImage(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // The layout editor gets no drawable, so the setters below are for running devices only.
        if (!isInEditMode()) {
            drawable = LoadingDrawable.create(getContext());
            setImageDrawable(drawable);
            drawable.start();

            if (attrs != null) {
                TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingImage);
                // Index 0 of the LoadingImage styleable is read as a colour resource. The -1
                // default marks it as absent, and setColorByResource then keeps the drawable's
                // default colour.
                setColorByResource(typedArray.getResourceId(0, -1));
                typedArray.recycle();
            }
        }
    }

    public void setColor(int color) {
        drawable.setColor(color);
    }

    public void setColorByResource(int resource) {
        if (resource != -1) {
            drawable.setColor(ContextCompat.getColor(getContext(), resource));
        }
    }

    /**
     * The width is taken as dp and converted against the current display metrics.
     */
    public void setStrokeWidth(int strokeWidth) {
        drawable.setStrokeWidthDp(getContext(), strokeWidth);
    }
}
