/*
 * Carousel pager for gift card designs that shows up to two pages on each side of the current page
 * and shrinks pages as they move away from the centre. A page transformer scales each page to at
 * least 0.85 and lifts the page's optional shadow view by up to 20 dp as the page leaves the
 * centre. The first transform call sets animationReady. After that, any page with zero width gets
 * the smallest scale and the full shadow lift.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;

public class GiftCardDesignViewPager extends ViewPager {
    public GiftCardDesignViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private boolean animationReady;

    private void initPager() {
        // Lets neighbouring pages draw inside the padding, so they show next to the current page.
        setClipToPadding(false);
        setOffscreenPageLimit(2);
        setPageMargin(getResources().getDimensionPixelOffset(R.dimen.gift_card_design_carousel_page_margin));
        // Passing true draws pages in reverse order.
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                View shadow = view.findViewById(R.id.gift_card_design_image_shadow);
                // 20 dp as a negative pixel value, used as the shadow's maximum upward lift; for
                // example, -40 at density 2.
                float duration = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20,
                        getResources().getDisplayMetrics()
                );
                // Pages not yet laid out after the first pass get the minimum scale
                if (animationReady && view.getWidth() == 0) {
                    if (shadow != null) {
                        shadow.setTranslationY(duration);
                        shadow.requestLayout();
                    }
                    ViewCompat.setScaleX(view, 0.85f);
                    ViewCompat.setScaleY(view, 0.85f);
                } else {
                    animationReady = true;
                    // For example, position 0.1 gives 0.9, and any position of 0.15 or more gives
                    // the 0.85 floor.
                    float scale = Math.max(0.85f, 1 - Math.abs(position));
                    ViewCompat.setScaleX(view, scale);
                    ViewCompat.setScaleY(view, scale);
                    if (shadow != null) {
                        // For example, at density 2 and position 0.5 this gives -20 px, half of
                        // the full lift.
                        shadow.setTranslationY(Math.abs(position) * duration);
                        shadow.requestLayout();
                    }
                }
            }
        });
    }
}
