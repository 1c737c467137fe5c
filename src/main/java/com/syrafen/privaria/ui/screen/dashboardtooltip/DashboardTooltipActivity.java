/*
 * Shows a full-screen overlay with a tooltip pointing at either the profile or the order button,
 * driven by an injected presenter. onCreate hides both tooltips, sizes their carets and waits for
 * the first layout before calling presenter.onLayoutReady. The presenter answers with
 * showProfileTooltip or showOrderTooltip, which swap the visible tooltip, move the background
 * circle to that side and animate it in. Its delay-done callbacks close this screen and launch the
 * next one shortly after.
 */
package com.syrafen.privaria.ui.screen.dashboardtooltip;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.locationprompt.LocationPromptActivity;
import com.syrafen.privaria.ui.screen.welcome.WelcomeActivity;
import com.syrafen.privaria.ui.widget.DashboardTooltipActivityBackground;
import com.syrafen.privaria.ui.widget.Tooltip;

import javax.inject.Inject;

import base.BaseActivity;

import interpolator.EasingInterpolator;

import tooltip.DashboardTooltipPresenter;
import tooltip.DashboardTooltipView;

public class DashboardTooltipActivity extends BaseActivity implements DashboardTooltipView {

    @Inject
    DashboardTooltipPresenter presenter;

    private DashboardTooltipActivityBackground background;
    private Tooltip profileTooltip;
    private Tooltip orderTooltip;
    /**
     * Pixel size of the dashboard action button, read in onCreate; half of it is the final mask
     * radius, and it also feeds the caret margin.
     */
    private int buttonDiameter;

    private void showMaskAnimation() {
        // buttonDiameter / 2 is integer division, so an odd diameter such as 57 px animates the
        // radius up to 28.
        ValueAnimator animator = ValueAnimator.ofFloat(0, buttonDiameter / 2);
        animator.setDuration(100);
        animator.setInterpolator(new EasingInterpolator());
        animator.addUpdateListener(this::updateMaskRadius);
        animator.start();
    }

    private void updateMaskRadius(ValueAnimator animation) {
        background.setMaskRadius((float) animation.getAnimatedValue());
    }

    private void fadeInView(View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        // The 100 ms start delay equals the mask animation's duration, so the tooltip fades in
        // once the circle has opened.
        animator.setStartDelay(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> updateViewAlpha(view, animation));
        animator.start();
    }

    private static void updateViewAlpha(View view, ValueAnimator animation) {
        view.setAlpha((float) animation.getAnimatedValue());
    }

    public static void start(Activity activity, int extraHeightPixel) {
        Intent intent = new Intent(activity, DashboardTooltipActivity.class);
        intent.putExtra("extraHeightPixel", extraHeightPixel);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_fade_in, R.anim.no_change);
    }

    @Override
    public void onProfileTooltipDelayDone() {
        // Posting before closeScreen means the welcome screen is launched 100 ms later, after
        // closeScreen has already run.
        new Handler().postDelayed(this::openWelcome, 100);
        closeScreen();
    }

    private void openWelcome() {
        WelcomeActivity.launchForResultWithSendFlag(this, true);
    }

    @Override
    public void showOrderTooltip() {
        orderTooltip.setTitle(R.string.activity_dashboard_order_ahead_button_tooltip_title);
        orderTooltip.setMessage(R.string.activity_dashboard_order_ahead_button_tooltip_message);
        profileTooltip.setVisibility(View.GONE);
        // Alpha is reset to 0 before the view becomes visible, so the fade-in starts from
        // transparent instead of flashing at full opacity.
        orderTooltip.setAlpha(0);
        orderTooltip.setVisibility(View.VISIBLE);
        background.positionCircleRight();
        showMaskAnimation();
        fadeInView(orderTooltip);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_change, R.anim.exit_fade_out_tooltip);
    }

    @Override
    public void showProfileTooltip() {
        orderTooltip.setVisibility(View.GONE);
        profileTooltip.setAlpha(0);
        profileTooltip.setVisibility(View.VISIBLE);
        background.positionCircleLeft();
        showMaskAnimation();
        fadeInView(profileTooltip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so presenter is set before any base-class setup
        // runs.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_tooltip);
        buttonDiameter = getResources().getDimensionPixelSize(R.dimen.dashboard_action_button_diameter);
        int caretWidth = getResources().getDimensionPixelSize(R.dimen.tooltip_caret_width);
        // These feed caretMargin below. For example, a 56 px button, a 16 px caret and a 4 px
        // offset give 56/2 - 16/2 + 4 = 24 px, used as the profile caret's start margin and the
        // order caret's end margin.
        int caretOffset = getResources().getDimensionPixelSize(R.dimen.dashboard_tooltip_caret_offset);
        // This centers the caret under the button
        int caretMargin = buttonDiameter / 2 - caretWidth / 2 + caretOffset;

        // Defaults to 0 when the extra is absent; the same value extends the background's bottom
        // and is passed to both caret layouts.
        int extraHeightPixel = getIntent().getExtras().getInt("extraHeightPixel", 0);
        background = findViewById(R.id.dashboard_tooltip_background);
        background.setExtraBottomPixels(extraHeightPixel);

        profileTooltip = findViewById(R.id.dashboard_tooltip_profile_button);
        profileTooltip.setVisibility(View.GONE);
        profileTooltip.setCaretLayout(Gravity.START, caretMargin, 0, 0, extraHeightPixel);
        profileTooltip.setPrimaryButtonListener(this::onPrimaryButtonClicked);

        orderTooltip = findViewById(R.id.dashboard_tooltip_order_button);
        orderTooltip.setVisibility(View.GONE);
        orderTooltip.setCaretLayout(Gravity.END, 0, 0, caretMargin, extraHeightPixel);

        View container = findViewById(R.id.dashboard_tooltip_container);
        container.setOnClickListener(this::onContainerClicked);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // The listener removes itself, so onLayoutReady fires only once, on the first
                // layout pass. attachView below runs inside onCreate, before that pass, so the
                // view is already attached when it fires.
                presenter.onLayoutReady();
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

    private void onPrimaryButtonClicked(View view) {
        presenter.onPrimaryButtonClicked();
    }

    private void onContainerClicked(View view) {
        presenter.onBackgroundClicked();
    }

    @Override
    public void onOrderTooltipDelayDone() {
        // The location prompt opens 250 ms after closeScreen, compared with 100 ms for the welcome
        // screen.
        new Handler().postDelayed(this::openLocationPrompt, 250);
        closeScreen();
    }

    private void openLocationPrompt() {
        LocationPromptActivity.start(this);
    }
}
