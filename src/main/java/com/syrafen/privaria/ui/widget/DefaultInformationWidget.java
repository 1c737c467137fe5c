/*
 * Inflates a fixed layout with a toolbar, an image, an HTML text and an HTML bottom call to
 * action. populate fills them in and loads the image through Glide. The close and CTA listeners
 * are forwarded to the up button and the bottom text.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

/**
 * Widget showing a toolbar title, an image, an information text and a bottom call to action.
 */

public class DefaultInformationWidget extends FrameLayout {

    private View upButton;
    private ImageView informationImage;
    private TextView informationText;
    private TextView bottomCtaText;
    private Toolbar toolbar;

    public DefaultInformationWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultInformationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates into this FrameLayout, so the lookups below find the layout's children.
        inflate(context, R.layout.view_default_information_widget, this);

        toolbar = findViewById(R.id.toolbar);
        informationImage = findViewById(R.id.information_image);
        informationText = findViewById(R.id.information_text);
        bottomCtaText = findViewById(R.id.information_bottom_cta);
        // The up button is looked up inside the toolbar and may be absent; the close listener
        // checks for null.
        upButton = toolbar.findViewById(R.id.toolbar_button_up);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (upButton != null) {
            upButton.setOnClickListener(listener);
        }
    }

    public void setOnCtaClickListener(OnClickListener listener) {
        bottomCtaText.setOnClickListener(listener);
    }


    public void populate(final String toolbarTitle, final String infoText, final String infoBottomText, final CloudinaryImage infoImage) {
        toolbar.setTitle(toolbarTitle);
        // Both strings are parsed as HTML, so markup in them is rendered rather than shown as
        // text.
        informationText.setText(Html.fromHtml(infoText));
        bottomCtaText.setText(Html.fromHtml(infoBottomText));
        // The image is requested at the view's layout-param height and width through Cloudinary
        // transformations, so the URL asks for an image at the declared size.
        infoImage.addTransformation("h_" + informationImage.getLayoutParams().height);
        infoImage.addTransformation("w_" + informationImage.getLayoutParams().width);
        Glide.with(getContext()).load(infoImage.asUrl()).into(informationImage);
    }
}
