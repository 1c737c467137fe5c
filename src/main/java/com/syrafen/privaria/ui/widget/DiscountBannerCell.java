/*
 * A compact discount banner that inflates its layout into itself. It offers setters for the icon,
 * the HTML text and the click handling of the inner banner container. The three child views are
 * looked up once in the constructor, and every setter reuses them.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.syrafen.privaria.R;

/**
 * Discount Banner Cell
 *
 * Basic implementation for inflating a {@link android.view.View} that represents the compact
 * discount banner.
 */
public class DiscountBannerCell  extends FrameLayout {

    private TextView primaryText;
    private ImageView iconImage;
    private ViewGroup bannerContainer;
    /**
     * Holds the pixel size of one dp, so a screen density of 2.0 gives 2.0f. It is computed after
     * the FrameLayout constructor has run, because both shorter constructors delegate to the
     * three-argument one.
     */
    private float oneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

    public DiscountBannerCell(Context context) {
        this(context, null);
    }

    public DiscountBannerCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountBannerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_discount_banner_cell, this);

        primaryText = (TextView) findViewById(R.id.card_discount_banner_primary_text);
        iconImage = (ImageView) findViewById(R.id.card_discount_banner_compact_icon);
        bannerContainer = (ViewGroup) findViewById(R.id.card_discount_banner_compact);
    }


    public void setIcon(String icon) {
        final RequestBuilder<android.graphics.drawable.Drawable> requestBuilder =
                Glide
                        .with(getContext())
                        .load(icon);
        // ALL caches both the downloaded source and the transformed result on disk. The request
        // runs when into is called with the icon view.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(iconImage);
    }

    public void setOnBannerClickListener(View.OnClickListener clickListener) {
        // The listener goes on the inner container, not on this cell itself.
        bannerContainer.setOnClickListener(clickListener);
    }

    public void setPrimaryText(final String primaryText) {
        // Only exact lowercase p tags are removed, which drops paragraph spacing. For example,
        // "<p>Save <b>10%</b></p>" becomes "Save 10%" with the 10% in bold. A null argument throws
        // here.
        String text = primaryText.replaceAll("<p>", "");
        text = text.replaceAll("</p>", "");
        this.primaryText.setText(Html.fromHtml(text));
    }
}
