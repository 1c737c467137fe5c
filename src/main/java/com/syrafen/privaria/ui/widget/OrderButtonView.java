package com.syrafen.privaria.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syrafen.privaria.R;

/**
 * The round order button of the home screen. Its label shows what the order button does now:
 * order, the items of an order waiting for pickup, or the user's stall. Behind the label it
 * plays the Lottie animations it is given: the intro loops while an order is loading ("stall"),
 * the main animation plays once when the button is enabled. Expanded into a pill it stands for an
 * open visit at a stall.
 */
public class OrderButtonView extends FrameLayout {
    private final LottieAnimationView animation;
    private final TextView label;
    private String introJson;
    private String mainJson;
    private boolean expanded;

    public OrderButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.order_button_background);
        animation = new LottieAnimationView(context);
        addView(animation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFFFFFFFF);
        label.setText(R.string.order_button_order);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIntroAnimation(String json) {
        introJson = json;
    }

    public void setJsonAnimation(String json) {
        mainJson = json;
        if (json != null) {
            animation.setAnimationFromJson(json, "order_button_main");
        }
    }

    /** While loading, the intro plays and then keeps looping; afterwards the main animation rests at its end. */
    public void playIntroThenStall(Boolean loading) {
        if (Boolean.TRUE.equals(loading)) {
            label.setText(R.string.order_button_loading);
            if (introJson != null) {
                animation.setAnimationFromJson(introJson, "order_button_intro");
                animation.setRepeatCount(ValueAnimator.INFINITE);
                animation.playAnimation();
            }
        } else {
            if (introJson != null && mainJson != null) {
                animation.setAnimationFromJson(mainJson, "order_button_main");
            }
            animation.setRepeatCount(0);
            resetToEndAnimation();
            if (!expanded) {
                label.setText(R.string.order_button_order);
            }
        }
    }

    /** Enabled, the button plays its main animation once; disabled, it dims. */
    public void startEndAnimation(Boolean enabled) {
        boolean on = Boolean.TRUE.equals(enabled);
        setEnabled(on);
        setAlpha(on ? 1f : 0.5f);
        if (on && mainJson != null) {
            animation.setRepeatCount(0);
            animation.playAnimation();
        }
    }

    public void resetToEndAnimation() {
        animation.cancelAnimation();
        animation.setProgress(1f);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** The pill is twice as wide as the round button. */
    public void expandToPill() {
        expanded = true;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width > 0) {
            params.width *= 2;
            requestLayout();
        }
        label.setText(R.string.order_button_pill);
    }

    /** Back to the round button, showing the items waiting for pickup or the plain order label. */
    public void setItemCount(boolean pickup, int count) {
        if (expanded) {
            expanded = false;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null && params.width > 0) {
                params.width /= 2;
                requestLayout();
            }
        }
        if (count > 0) {
            label.setText(getResources().getQuantityString(pickup ? R.plurals.order_button_pickup_items
                    : R.plurals.order_button_items, count, count));
        } else {
            label.setText(pickup ? R.string.order_button_pickup : R.string.order_button_order);
        }
    }

    public void setStallNumberCount(int stall) {
        label.setText(getResources().getString(R.string.order_button_stall, stall));
    }
}
