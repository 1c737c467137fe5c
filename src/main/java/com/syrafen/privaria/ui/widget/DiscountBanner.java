/*
 * Shows a banner with HTML text and a remote icon that switches between a compact and an extended
 * size. update sets the size first, then the text, then adds width and height transformations
 * taken from that size to the icon before loading its URL with Glide. An icon requested before the
 * view is attached is held in pendingIcon and loaded by onAttachedToWindow.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DiscountBanner extends FrameLayout {

    /**
     * Pixels per dp, computed once. Field initializers run after the FrameLayout constructor, so
     * resources are available here.
     */
    private float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    private TextView textView;
    private ImageView iconView;
    private ViewGroup container;
    /**
     * Icon URL waiting for attachment. Only the latest request is kept, and it is cleared once a
     * load starts.
     */
    private String pendingIcon;

    public DiscountBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_discount_banner_compact, this);
        textView = findViewById(R.id.card_discount_banner_compact_text);
        iconView = findViewById(R.id.card_discount_banner_compact_icon);
        container = findViewById(R.id.card_discount_banner_compact);

        // Starts with the compact 21x21 dp icon size.
        setExtended(false);
    }

    public void update(String text, CloudinaryImage icon, boolean setExtended) {
        setExtended(setExtended);
        setText(text == null ? "" : text);
        if (icon != null) {
            // Reads the pixel sizes that setExtended just wrote, so the order of these calls
            // matters; extended at density 2 gives w_64 and h_108.
            String width = "w_" + iconView.getLayoutParams().width;
            icon.addTransformation(width);
            String height = "h_" + iconView.getLayoutParams().height;
            icon.addTransformation(height);
            setIcon(icon.asUrl());
        }
    }

    /**
     * Writes the icon's layout width and height in pixels: 32x54 dp when extended, 21x21 dp
     * otherwise. A null value throws when it is unboxed.
     */
    public void setExtended(Boolean value) {
        if (value) {
            iconView.getLayoutParams().width = (int) (32 * density);
            iconView.getLayoutParams().height = (int) (54 * density);
        } else {
            iconView.getLayoutParams().width = (int) (21 * density);
            iconView.getLayoutParams().height = (int) (21 * density);
        }
    }

    public void setIcon(String icon) {
        // The load is deferred until the view is attached to a window.
        if (isAttachedToWindow()) {
            pendingIcon = null;
            Glide
                    .with(getContext())
                    .load(icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iconView);
        } else {
            // Not attached yet, so the URL is stored and onAttachedToWindow calls this method
            // again with it.
            pendingIcon = icon;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super so the view counts as attached and setIcon takes the load branch.
        if (pendingIcon != null) {
            setIcon(pendingIcon);
        }
    }

    public void setText(String text) {
        // Paragraph tags are stripped before parsing so they add no paragraph breaks. text must
        // not be null; update passes an empty string in its place.
        String tmp = text.replaceAll("<p>", "").replaceAll("</p>", "");
        // FROM_HTML_MODE_LEGACY exists only from API 24; older releases use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(tmp, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(tmp));
        }
    }

    public void setOnBannerClickListener(View.OnClickListener onClickListener) {
        // Clicks are taken on the inner container view, not on the banner view itself.
        container.setOnClickListener(onClickListener);
    }
}
