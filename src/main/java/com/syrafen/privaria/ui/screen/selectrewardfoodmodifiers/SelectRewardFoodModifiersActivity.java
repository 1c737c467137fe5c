/*
 * Lets the user choose modifiers for one food item of a reward, with one scrollable section and
 * one tab per modifier section. Before super.onCreate, a ModifiersComponent is built from the app
 * component, and it injects both this activity and each ModifierSectionView created later. The
 * presenter receives the food item and the reward from the intent and calls addModifierSection for
 * each section. That call appends the section view to the shared sectionViews list and adds a tab
 * at the same index. As on the food screen, scrolling selects tabs and tab clicks scroll to
 * sections.
 */
package com.syrafen.privaria.ui.screen.selectrewardfoodmodifiers;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.di.ActivityComponent;
import com.syrafen.privaria.app.di.AppComponent;
import com.syrafen.privaria.app.di.ModifierDependencies;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.widget.TabBarView;
import com.syrafen.privaria.ui.widget.TabItemView;
import util.SectionTitleFormatter;
import com.privaria.bff.mobile.client.model.FoodMenuInfo;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Reward;

import base.BaseActivity;
import core.common.app.ui.element.modifier.ModifierSectionView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectRewardFoodModifiersActivity extends BaseActivity implements SelectRewardFoodModifiersView {

    private final int duration = 300;

    @Inject
    SelectRewardFoodModifiersPresenter presenter;

    /**
     * The two injection points this screen needs: the activity itself, and each section view
     * created at run time.
     */
    interface ModifiersComponent {
        void injectActivity(SelectRewardFoodModifiersActivity activity);

        void injectSection(ModifierSectionView view);
    }

    private SelectRewardFoodModifiersActivity.ModifiersComponent modifiersComponent;

    /**
     * Each call to provideModule returns a new ModifierDependencies.
     */
    class ModuleProvider {
        ModifierDependencies provideModule() {
            return new ModifierDependencies();
        }
    }

    private ViewGroup toolbar;
    private TextView toolbarText;
    private ImageButton upButton;

    private ViewGroup sectionContainer;
    private NestedScrollView scrollView;

    private TabBarView tabBar;
    private View tabBarDivider;

    private List<View> sectionViews;

    private View nextButton;

    /**
     * Both extras are read back in onCreate under the same keys.
     */
    public static void start(Activity activity, FoodMenuInfo foodMenuInfo, Reward reward) {
        Intent intent = new Intent(activity, SelectRewardFoodModifiersActivity.class);

        intent.putExtra("EXTRA_FOOD_MENU_INFO", foodMenuInfo);
        intent.putExtra("EXTRA_REWARD", reward);

        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component is built and used for injection before super.onCreate, so presenter is set
        // before any listener or load call. It is kept in modifiersComponent for the section views
        // added later.
        ModifiersInjector.Builder builder = ModifiersInjector.builder();
        builder.appComponent(getApp().getAppComponent());
        builder.module(new ModuleProvider()
        );
        modifiersComponent = builder.build();
        modifiersComponent.injectActivity(this);

        Callback.onCreate(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_reward_food_modifiers);

        transitionType = "PUSH";

        sectionViews = new ArrayList<>();

        toolbar = findViewById(R.id.select_reward_food_modifiers_toolbar);

        toolbarText = findViewById(R.id.select_reward_food_modifiers_text_toolbar);

        upButton = findViewById(R.id.select_reward_food_modifiers_button_up);
        upButton.setOnClickListener(v -> presenter.onUpClicked());

        nextButton = findViewById(R.id.select_reward_food_modifiers_button_next);
        // Calls the same presenter action as onNextClicked, without disabling the button.
        nextButton.setOnClickListener(v -> presenter.onNextClicked());

        sectionContainer = findViewById(R.id.select_reward_food_modifiers_container_section);

        scrollView = findViewById(R.id.select_reward_food_modifiers_scroll_view);
        // Selects the tab of the last section whose top has been scrolled past.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (tabBar.getTabCount() <= 0) {
                return;
            }

            int y = scrollView.getScrollY();
            // Unlike the food screen, there is no check against the last offset, so the loop runs
            // again on every scroll event.
            if (y < 0) {
                return;
            }

            for (int i = sectionViews.size() - 1; i >= 0; i--) {
                if (y >= sectionViews.get(i).getTop()) {
                    if (!tabBar.isAnimating()) {
                        tabBar.selectTab(i);
                    }

                    return;
                }
            }
        });

        tabBar = findViewById(R.id.select_reward_food_modifiers_toolbar_tab_bar);

        tabBarDivider = findViewById(R.id.select_reward_food_modifiers_toolbar_tab_bar_divider);

        // Pixels for one dp, giving a 16 dp indicator margin and a 5 dp indicator height, as on
        // the food screen.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        tabBar.setIndicatorMargin((int) (16 * density));
        tabBar.setIndicatorHeight((int) (5 * density));
        tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.blue_shade));

        // Tab indexes equal positions in sectionViews, so a click scrolls to that section's top,
        // and indexes past the end are ignored.
        tabBar.setOnTabClickedListener(tabIndex -> {
            if (tabIndex < sectionViews.size()) {
                View sectionView = sectionViews.get(tabIndex);
                if (sectionView != null) {
                    int y = sectionView.getTop();
                    scrollView.scrollTo(0, y);
                }
            }
        });

        presenter.attachView(this);

        Bundle extra = this.getIntent().getExtras();
        // load is called only when the intent has extras. Without them, no sections are ever
        // requested.
        if (extra != null) {
            FoodMenuInfo foodMenuInfo = extra.getParcelable("EXTRA_FOOD_MENU_INFO");
            Reward reward = extra.getParcelable("EXTRA_REWARD");
            presenter.load(foodMenuInfo, reward);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached before destruction so that the presenter stops calling this view.
        presenter.detachView();

        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void navigateToDashboard() {
        DashboardActivity.start(this, false, true, null);
    }

    public void onBackClicked(View view) {
        presenter.onUpClicked();
    }

    /**
     * Unlike the food screen, there is no customize button to tint here.
     */
    @Override
    public void applyColors(@ColorInt int color, @ColorInt int textColor) {
        toolbarText.setTextColor(textColor);

        toolbar.setBackgroundColor(color);

        // Mutating the wrapped drawable keeps the tint on this button's own drawable state.
        Drawable backDrawable = DrawableCompat.wrap(upButton.getDrawable()).mutate();
        DrawableCompat.setTint(backDrawable, textColor);

        tabBar.setIndicatorColor(color);
    }

    @Override
    public void setToolbarTitle(String text) {
        toolbarText.setText(text);
    }

    /**
     * The section view is injected and set up before its presenter gets the section. Each call
     * adds exactly one tab, so the tab bar here is never hidden.
     */
    @Override
    public void addModifierSection(FoodModifierSection section) {
        ModifierSectionView sectionView = new ModifierSectionView(this);
        modifiersComponent.injectSection(sectionView);
        sectionView.setUp();

        sectionView.getPresenter().setSection(section);
        sectionContainer.addView(sectionView, sectionContainer.getChildCount());
        sectionViews.add(sectionView);

        // The tab label is built from the section by SectionTitleFormatter, not taken from a name
        // argument.
        String sectionName = SectionTitleFormatter.format(this, section);

        // The tab index is the new section's position in sectionViews, matching the lookups in the
        // scroll and tab listeners.
        TabItemView tab = new TabItemView(this, sectionViews.size() - 1);
        tab.setName(sectionName);
        tabBar.addTab(tab);
    }

    /**
     * Does the same as the next button's click listener.
     */
    public void onNextClicked(View view) {
        presenter.onNextClicked();
    }

    /**
     * Each lifecycle method reports its event to the Dynatrace Callback before passing it to the
     * framework.
     */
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

    /**
     * Builds this screen's ModifiersComponent through the app's ActivityComponent, which injects
     * the screen and its section views; the sections share the app's ModifierDependencies, so the
     * module given to the builder is not needed.
     */
    static final class ModifiersInjector implements ModifiersComponent {
        private final ActivityComponent component;

        private ModifiersInjector(ActivityComponent component) {
            this.component = component;
        }

        static Builder builder() {
            return new Builder();
        }

        static final class Builder {
            private AppComponent appComponent;

            /**
             * appComponent must be set before build, which calls getActivityComponent on it and
             * would throw a NullPointerException if it were null.
             */
            Builder appComponent(AppComponent appComponent) {
                this.appComponent = appComponent;
                return this;
            }

            Builder module(ModuleProvider module) {
                return this;
            }

            /**
             * Every component built here sends both kinds of injection to the app's
             * ActivityComponent.
             */
            ModifiersComponent build() {
                return new ModifiersInjector(appComponent.getActivityComponent());
            }
        }

        /**
         * Hands the activity to ActivityComponent.inject, which fills its presenter field.
         */
        @Override
        public void injectActivity(SelectRewardFoodModifiersActivity activity) {
            component.inject(activity);
        }

        /**
         * Hands each new section view to ActivityComponent.injectSection.
         */
        @Override
        public void injectSection(ModifierSectionView view) {
            component.injectSection(view);
        }
    }
}
