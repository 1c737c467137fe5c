/*
 * Vertical, centred layout that inflates a LoadingImage above a title TextView. It applies an
 * optional title, text colour and spinner colour from XML attributes as resource IDs.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;



public class LoadingImageWithText extends LinearLayout {
    private final String tag = getClass().getSimpleName();

    private LoadingImage loadingImage;
    private TextView titleView;

    public LoadingImageWithText(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflation must come first, because the findViewById calls below look up children that
        // exist only once the layout has been inflated into this view.
        inflate(context, R.layout.loading_image_with_text, this);
        loadingImage = findViewById(R.id.loading_image);
        titleView = findViewById(R.id.loading_image_text_title);

        // Styleable indexes used: 1 is the title string, 2 is the text colour and 0 is the spinner
        // colour. Each defaults to -1, which every setter treats as "leave unchanged".
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingImageWithText);
        setText(typedArray.getResourceId(1, -1));
        setTextColor(typedArray.getResourceId(2, -1));
        setLoadingImageColor(typedArray.getResourceId(0, -1));

        typedArray.recycle();
    }

    public void setText(int resource) {
        if (resource != -1) {
            titleView.setText(resource);
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a colour resource ID, not a colour value, and resolves it through the view's context.
     */
    public void setLoadingImageColor(int resource){
        if (resource != -1) {
            loadingImage.setColor(ContextCompat.getColor(getContext(), resource));
        }
    }

    public void setTextColor(int resource){
        if (resource != -1) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), resource));
        }
    }
}
