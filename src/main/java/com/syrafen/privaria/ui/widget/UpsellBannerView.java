/*
 * Banner that inflates a discount layout and exposes setters for its text, its remote icon and its
 * click listener. The text is rendered as HTML and the icon is loaded by Glide.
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

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class UpsellBannerView extends FrameLayout {

  private TextView primaryText;
  private ImageView iconView;
  private ViewGroup compactContainer;

  /**
   * One density-independent pixel in screen pixels; field initializers run after the super
   * constructor, so getResources is available here.
   */
  private float dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

  public UpsellBannerView(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UpsellBannerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, R.layout.view_discount_banner_cell, this);

    primaryText = findViewById(R.id.card_discount_banner_primary_text);
    iconView = findViewById(R.id.card_discount_banner_compact_icon);
    compactContainer = findViewById(R.id.card_discount_banner_compact);
  }

  /**
   * DiskCacheStrategy.ALL keeps both the downloaded and the transformed image on disk, so repeated
   * banners avoid refetching.
   */
  public void setIcon(String url) {
    Glide.with(getContext())
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(iconView);
  }

  public void setOnBannerClickListener(OnClickListener listener) {
    compactContainer.setOnClickListener(listener);
  }

  /**
   * Paragraph tags are stripped before parsing because fromHtml would otherwise add paragraph
   * spacing around the text.
   */
  public void setPrimaryText(String val) {
    val = val.replaceAll("<p>", "").replaceAll("</p>", "");
    primaryText.setText(Html.fromHtml(val));
  }

  /**
   * Applies the value to each child instead of calling super, so the frame keeps its own
   * visibility and only its contents show or hide. postInvalidate asks each child to redraw.
   */
  @Override
  public void setVisibility(int visibility) {
    for (int index = 0; index < getChildCount(); index++) {
      View child = getChildAt(index);
      child.setVisibility(visibility);
      child.postInvalidate();
    }
  }
}
