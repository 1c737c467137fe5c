/*
 * Lets the user pick the food item for a reward. The presenter, injected first, receives the
 * reward from the launching intent through load(reward) and then drives this screen through the
 * SelectRewardFoodView callbacks: a call to addFoodMenuSection for each menu section, plus colour,
 * title, tab selection, button animation and navigation calls. The scroll view and the tab bar are
 * kept in step both ways, and both use the shared sectionViews list, whose indexes are the tab
 * indexes. The customize and next buttons start just below the screen and slide in or out when the
 * presenter asks.
 */
package com.syrafen.privaria.ui.screen.selectrewardfood;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers.SelectRewardFoodModifiersActivity;
import com.syrafen.privaria.ui.widget.TabBarView;
import com.syrafen.privaria.ui.widget.TabItemView;
import com.syrafen.privaria.util.ScreenUtils;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.Reward;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectRewardFoodActivity extends BaseActivity implements SelectRewardFoodView {

    /**
     * Length in milliseconds of all four button slide animations.
     */
    private final int duration = 400;

    @Inject
    SelectRewardFoodPresenter presenter;

    private ViewGroup toolbar;
    private TextView toolbarText;
    private ImageButton upButton;

    private ViewGroup sectionContainer;
    private NestedScrollView scrollView;

    private TabBarView tabBar;
    private View tabBarDivider;

    private List<View> sectionViews;

    private Button customizeButton;
    private View nextButton;

    /**
     * Scroll offset last handled by the scroll listener; -1 means none yet, so the first real
     * offset of 0 is still handled.
     */
    private int lastScrollY = -1;

    /**
     * The reward is stored under "EXTRA_REWARD", the same key that onCreate and onRetry read back.
     */
    public static void start(Activity activity, Reward reward) {
        Intent intent = new Intent(activity, SelectRewardFoodActivity.class);
        intent.putExtra("EXTRA_REWARD", reward);

        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before any listener is set, so presenter is not
        // null when the click and tab listeners below call it.
        getApp().getAppComponent().getActivityComponent().inject(this);

        // Each lifecycle method reports its event to the Dynatrace Callback before handing the
        // event to the framework.
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_reward_food);

        transitionType = "PUSH";

        sectionViews = new ArrayList<>();

        toolbar = findViewById(R.id.select_reward_food_toolbar);

        toolbarText = findViewById(R.id.select_reward_food_text_toolbar);

        upButton = findViewById(R.id.select_reward_food_button_up);
        upButton.setOnClickListener(v -> presenter.onUpClicked());

        customizeButton = findViewById(R.id.select_reward_food_button_customize);
        // Placing the button at the full screen height puts its top edge at the bottom of the
        // screen, which hides it until animateCustomizeButtonUp slides it in.
        customizeButton.setY(ScreenUtils.getScreenHeight(this));
        customizeButton.setOnClickListener(v -> presenter.onCustomizeClicked());

        nextButton = findViewById(R.id.select_reward_food_button_next);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        nextButton.setY(ScreenUtils.getScreenHeight(this));

        sectionContainer = findViewById(R.id.select_reward_food_container_section);

        scrollView = findViewById(R.id.select_reward_food_scroll_view);
        // Selects the tab of the last section whose top has been scrolled past.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (tabBar.getTabCount() <= 0) {
                return;
            }

            int y = scrollView.getScrollY();
            // Skipping an offset equal to the last one avoids selecting the same tab again when
            // the listener fires without a real change in position.
            if (y < 0 || y == lastScrollY) {
                return;
            }
            lastScrollY = y;

            // Walking from the last section to the first finds the deepest section whose top is at
            // or above y. Example: with tops 0, 600 and 1400 and y = 800, index 2 fails (800 <
            // 1400) and index 1 matches, so tab 1 is selected.
            for (int i = sectionViews.size() - 1; i >= 0; i--) {
                if (y >= sectionViews.get(i).getTop()) {
                    // While the tab bar is animating, scrolling does not change the selection, but
                    // the loop still stops at the first match.
                    if (!tabBar.isAnimating()) {
                        tabBar.selectTab(i);
                    }

                    return;
                }
            }
        });

        tabBar = findViewById(R.id.select_reward_food_toolbar_tab_bar);

        tabBarDivider = findViewById(R.id.select_reward_food_toolbar_tab_bar_divider);

        // Pixels for one dp on this display. With a density of 2.75, the indicator margin becomes
        // (int) 44.0 = 44 px and its height (int) 13.75 = 13 px.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        tabBar.setIndicatorMargin((int) (16 * density));
        tabBar.setIndicatorHeight((int) (5 * density));
        tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.blue_shade));

        tabBar.setOnTabClickedListener(tabIndex -> {
            // The tab index is used as an index into sectionViews, so a tab past the end of the
            // list is ignored. Scrolling to the section's top also makes the scroll listener
            // select that tab.
            if (tabIndex < sectionViews.size()) {
                View sectionView = sectionViews.get(tabIndex);
                if (sectionView != null) {
                    int y = sectionView.getTop();
                    scrollView.scrollTo(0, y);
                }
            }
        });

        // The view is attached before load so that the presenter's callbacks have a view to reach.
        presenter.attachView(this);

        Bundle extra = this.getIntent().getExtras();
        Reward reward = null;
        if (extra != null) {
            reward = extra.getParcelable("EXTRA_REWARD");
        }
        // When the intent has no extras, reward stays null and load receives null.
        presenter.load(reward);
    }

    /** "Try again" after the menu failed to load loads the reward's sections again. */
    @Override
    protected void onRetry() {
        presenter.load(getIntent().getParcelableExtra("EXTRA_REWARD"));
    }

    @Override
    protected void onDestroy() {
        // Detaching first keeps the presenter from calling back into a view that is being
        // destroyed.
        presenter.detachView();

        Callback.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Does the same as the up button in the toolbar.
     */
    public void onBackClicked(View view) {
        presenter.onUpClicked();
    }

    public void onNextClicked(View view) {
        // The button is disabled before the presenter is told, so further taps do not reach the
        // presenter while it stays disabled.
        nextButton.setEnabled(false);
        presenter.onNextClicked();
    }

    /**
     * Does the same as the customize button's click listener.
     */
    public void onCustomizeClicked(View view) {
        presenter.onCustomizeClicked();
    }

    @Override
    public void applyColors(@ColorInt int color, @ColorInt int textColor) {
        customizeButton.setTextColor(textColor);
        // Wrapping and mutating the background gives this button its own drawable state, so the
        // tint does not change other drawables loaded from the same resource.
        Drawable backgroundDrawable = DrawableCompat.wrap(customizeButton.getBackground()).mutate();
        DrawableCompat.setTint(backgroundDrawable, color);

        toolbarText.setTextColor(textColor);

        toolbar.setBackgroundColor(color);

        // The up arrow is tinted with the text colour, not the toolbar colour, so it stays visible
        // on the newly coloured toolbar.
        Drawable drawable = DrawableCompat.wrap(upButton.getDrawable()).mutate();
        DrawableCompat.setTint(drawable, textColor);

        tabBar.setIndicatorColor(color);
    }

    @Override
    public void setToolbarTitle(String text) {
        toolbarText.setText(text);
    }

    /**
     * Every child of sectionContainer is cast to FoodMenuSectionView, so the container must hold
     * only the section views that addFoodMenuSection adds.
     */
    @Override
    public void setSectionColor(int color) {
        for (int i = 0; i < sectionContainer.getChildCount(); i++) {
            FoodMenuSectionView sectionView = (FoodMenuSectionView) sectionContainer.getChildAt(i);
            sectionView.setColor(color);
        }
    }

    /**
     * Sections are appended in call order. The tab index of a reward section is its position in
     * sectionViews, which the scroll and tab listeners depend on. Any non-reward section hides the
     * tab bar and its divider.
     */
    @Override
    public void addFoodMenuSection(FoodMenu foodMenu, String name, boolean isReward, List<FoodMenuInfo> filters) {
        FoodMenuSectionView sectionView = new FoodMenuSectionView(this);
        sectionView.bind(foodMenu, name, true, filters, presenter);
        sectionContainer.addView(sectionView, sectionContainer.getChildCount());
        sectionViews.add(sectionView);

        if (isReward) {
            // Removes the container's top padding and keeps the other three sides as they were.
            sectionContainer.setPadding(
                    sectionContainer.getPaddingLeft(),
                    0,
                    sectionContainer.getPaddingRight(),
                    sectionContainer.getPaddingBottom()
            );

            TabItemView tab = new TabItemView(this, sectionViews.size() - 1);
            tab.setName(name);
            tabBar.addTab(tab);
        } else {
            tabBar.setVisibility(View.GONE);
            tabBarDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void openModifiers(FoodMenuInfo foodMenuInfo, Reward reward) {
        SelectRewardFoodModifiersActivity.start(this, foodMenuInfo, reward);
    }

    @Override
    public void animateCustomizeButtonDown() {
        // The target y is the screen height, the same off-screen spot set in onCreate. The
        // overshoot interpolator passes the target and then settles back.
        int y = ScreenUtils.getScreenHeight(this);
        OvershootInterpolator interpolator = new OvershootInterpolator();

        customizeButton.animate()
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setStartDelay(40)
                .y(y)
                .start();
    }

    @Override
    public void animateCustomizeButtonUp() {
        int height = customizeButton.getHeight();
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.select_food_item_customize_button_bottom_margin);
        // The resting y puts the button's bottom edge bottomMargin px above the visible area's
        // bottom. Example: a visible height of 1800, a height of 150 and a margin of 48 give y =
        // 1602.
        int y = ScreenUtils.getVisibleHeight(this) - height - bottomMargin;

        OvershootInterpolator interpolator = new OvershootInterpolator();

        // A 100 ms delay here against 40 ms for the slide down.
        customizeButton.animate()
                .setInterpolator(interpolator)
                .setDuration(duration)
                .y(y)
                .setStartDelay(100)
                .start();
    }

    @Override
    public void animateNextButtonDown() {
        // Slides the next button back to the off-screen y set in onCreate, with no start delay.
        int y = ScreenUtils.getScreenHeight(this);
        OvershootInterpolator interpolator = new OvershootInterpolator();

        nextButton.animate()
                .setInterpolator(interpolator)
                .setDuration(duration)
                .y(y)
                .start();
    }

    @Override
    public void animateNextButtonUp() {
        int height = nextButton.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.fab_shadow_margin);
        // Same placement as the customize button, but using the FAB shadow margin, so the button's
        // shadow is not clipped by the bottom of the visible area.
        int y = ScreenUtils.getVisibleHeight(this) - height - margin;

        OvershootInterpolator interpolator = new OvershootInterpolator();

        nextButton.animate()
                .setInterpolator(interpolator)
                .setDuration(duration)
                .y(y)
                .start();
    }

    @Override
    public void selectTab(int index) {
        tabBar.selectTab(index);
    }

    /**
     * Leaves this flow for the dashboard, using the same arguments as the modifiers screen.
     */
    @Override
    public void navigateToDashboard() {
        DashboardActivity.start(this, false, true, null);
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }

}
