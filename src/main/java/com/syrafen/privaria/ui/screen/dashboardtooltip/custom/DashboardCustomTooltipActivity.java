/*
 * Shows an overlay tooltip next to the profile or order button, with title, message and button
 * text supplied by the caller as HTML strings. start() stores the texts and a side value in intent
 * extras and opens this screen for a result. onCreate hides both tooltips, places their carets and
 * hands the whole intent to presenter.onLayoutReady once the first layout has happened. The
 * presenter answers through showProfileTooltip or showOrderTooltip, which parse the strings with
 * Html.fromHtml, reveal the chosen tooltip and run the mask and fade-in animations.
 */
package com.syrafen.privaria.ui.screen.dashboardtooltip.custom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.DashboardTooltipActivityBackground;
import com.syrafen.privaria.ui.widget.Tooltip;

import javax.inject.Inject;

import auth.AuthManager;

import base.BaseActivity;

import customtooltip.DashboardCustomTooltipPresenter;
import customtooltip.DashboardCustomTooltipView;

import interpolator.EasingInterpolator;

public class DashboardCustomTooltipActivity extends BaseActivity implements DashboardCustomTooltipView {

    @Inject
    DashboardCustomTooltipPresenter presenter;
    @Inject
    AuthManager settings;

    private DashboardTooltipActivityBackground background;
    private Tooltip profileTooltip;
    private Tooltip orderTooltip;
    private int buttonDiameter;

    private void showMaskAnimation() {
        // Integer division: the radius stops at half the button diameter, rounded down.
        ValueAnimator animator = ValueAnimator.ofFloat(0, buttonDiameter / 2);
        animator.setDuration(100);
        animator.setInterpolator(new EasingInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                background.setMaskRadius((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void fadeInView(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        // The fade waits out the 100 ms mask animation and then runs for 200 ms.
        animator.setStartDelay(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static void start(Activity activity, int extraHeightPixel, String titleText, String messageText, String buttonText, String side) {
        Intent intent = new Intent(activity, DashboardCustomTooltipActivity.class);
        intent.putExtra("extraHeightPixel", extraHeightPixel);
        intent.putExtra("message", messageText);
        // The title and button extras are added only when non-null, while message and side are
        // always put, even if null.
        if (titleText != null) {
            intent.putExtra("title", titleText);
        }

        if (buttonText != null) {
            intent.putExtra("button", buttonText);
        }
        intent.putExtra("side", side);

        // Opened for a result with request code 0, so the caller's onActivityResult receives this
        // screen's result under that code.
        activity.startActivityForResult(intent, 0);

        activity.overridePendingTransition(R.anim.enter_fade_in, R.anim.no_change);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit fade replaces the default closing transition.
        this.overridePendingTransition(R.anim.no_change, R.anim.exit_fade_out);
    }

    @Override
    public void showOrderTooltip(String title, String message, String buttonText) {
        profileTooltip.setVisibility(View.GONE);
        orderTooltip.setAlpha(0);
        orderTooltip.setVisibility(View.VISIBLE);
        if (settings.isDarkThemeEnabled()) {
            // In dark theme, every occurrence of the text 18344D in the message HTML becomes
            // FFFFFF before it is parsed.
            message = message.replace("18344D", "FFFFFF");
        }
        // A null buttonText or title leaves the tooltip's existing text in place, while the
        // message is always set.
        if (buttonText != null) {
            orderTooltip.setButtonText(Html.fromHtml(buttonText));
        }
        orderTooltip.setMessage(Html.fromHtml(message));
        if (title != null) {
            orderTooltip.setTitle(Html.fromHtml(title));
        }
        background.positionCircleRight();
        showMaskAnimation();
        fadeInView(orderTooltip);
    }

    @Override
    public void showProfileTooltip(String title, String message, String buttonText) {
        orderTooltip.setVisibility(View.GONE);
        profileTooltip.setAlpha(0);
        profileTooltip.setVisibility(View.VISIBLE);
        if (buttonText != null) {
            profileTooltip.setButtonText(Html.fromHtml(buttonText));
        }
        profileTooltip.setMessage(Html.fromHtml(message));
        if (title != null) {
            profileTooltip.setTitle(Html.fromHtml(title));
        }
        background.positionCircleLeft();
        showMaskAnimation();
        fadeInView(profileTooltip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_custom_tooltip);
        buttonDiameter = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_diameter);
        int caretWidth = getResources().getDimensionPixelSize(R.dimen.tooltip_caret_width);
        int caretOffset = getResources().getDimensionPixelSize(R.dimen.dashboard_tooltip_caret_offset);
        // This centers the caret under the button
        int caretMargin = buttonDiameter / 2 - caretWidth / 2 + caretOffset;

        // The same value lengthens the background and offsets both carets; when the extra is
        // absent the offset is 0.
        int extraHeightPixel = getIntent().getExtras().getInt("extraHeightPixel", 0);
        background = findViewById(R.id.dashboard_tooltip_background);
        background.setExtraBottomPixels(extraHeightPixel);

        profileTooltip = findViewById(R.id.dashboard_tooltip_profile_button);
        profileTooltip.setVisibility(View.GONE);
        // The profile caret sits caretMargin from the start edge and the order caret the same
        // distance from the end edge, so each lines up with its own button on opposite sides.
        profileTooltip.setCaretLayout(Gravity.START, caretMargin, 0, 0, extraHeightPixel);

        orderTooltip = findViewById(R.id.dashboard_tooltip_order_button);
        orderTooltip.setVisibility(View.GONE);
        orderTooltip.setCaretLayout(Gravity.END, 0, 0, caretMargin, extraHeightPixel);

        final View container = findViewById(R.id.dashboard_tooltip_container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onBackgroundClicked();
            }
        });
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The full intent, carrying the extras start() put, goes to the presenter. The
                // listener unregisters itself, so this runs once, after the first layout, by which
                // time attachView below has run.
                presenter.onLayoutReady(getIntent());
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

}
