/*
 * A row-style button that inflates its layout and then fills its title and subtitle from string
 * resources given in its XML attributes. The attributes are read once, in init, and later setter
 * calls replace that text. The only constructor takes attributes, so the view is built from layout
 * XML.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.shared.app.Styleables;

import com.syrafen.privaria.R;

/**
 * Custom view used as a navigation button.
 */
public class NavigationButton extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowImage;

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.navigation_button, this);
        arrowImage = (ImageView) findViewById(R.id.navigation_image_arrow);

        titleView = (TextView) findViewById(R.id.navigation_text_title);
        subtitleView = (TextView) findViewById(R.id.navigation_text_subtitle);

        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.NavigationButton);

        // Title and subtitle are read by index in the styleable array: index 1 is the title and
        // index 0 is the subtitle. The value -1 marks a missing attribute, and the setters skip
        // it, leaving whatever text the layout holds.
        int titleRes = a.getResourceId(1, -1);
        int subtitleRes = a.getResourceId(0, -1);

        setTitle(titleRes);
        setSubtitle(subtitleRes);

        // The TypedArray is recycled only after both resource ids have been read.
        a.recycle();
    }

    /**
     * Sets the title.
     *
     * @param titleRes The title resource id.
     */
    public void setTitle(@StringRes int titleRes) {
        // -1 means no resource. Any other id must exist, or getString throws
        // Resources.NotFoundException.
        if (titleRes != -1) {
            String title = getResources().getString(titleRes);
            titleView.setText(title);
        }
    }

    /**
     * Sets the subtitle from a resource id.
     *
     * @param subtitleRes the subtitle resource id.
     */
    public void setSubtitle(@StringRes int subtitleRes) {
        if (subtitleRes != -1) {
            // A resolved id is passed on to the String overload, so both subtitle setters end up
            // in the same place.
            setSubtitle(getResources().getString(subtitleRes));
        }
    }

    /**
     * Sets the subtitle text.
     *
     * @param title The subtitle.
     */
    public void setSubtitle(String title) {
        // Unlike the resource overload, this one always replaces the subtitle text, with no -1
        // check.
        subtitleView.setText(title);
    }
}
