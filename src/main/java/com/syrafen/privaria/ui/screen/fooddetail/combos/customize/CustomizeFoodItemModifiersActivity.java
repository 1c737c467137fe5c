/*
 * Shows a food item's modifier sections as views stacked in a scroll view, with one tab per
 * section in the toolbar tab bar, while the injected presenter loads the item and drives the
 * screen through the CustomizeModifiersView callbacks. Scrolling selects the tab of the section at
 * the top of the view, and clicking a tab scrolls to its section. Callers launch it with
 * startWithItem, which passes a parcelable item and offer, or with startForResult, which passes
 * string ids and request code 111. onCreate injects before super.onCreate, wires the views,
 * attaches the presenter and then passes every extra to presenter.loadItem.
 */
package com.syrafen.privaria.ui.screen.fooddetail.combos.customize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.ResumeComboActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierSection;
import com.privaria.bff.mobile.client.model.Offer;

import core.common.app.ui.element.modifier.ModifierSectionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import base.BaseActivity;

import cart.CartModel;

import customizemodifiers.CustomizeModifiersView;

import com.syrafen.privaria.app.di.ActivityComponent;

import com.syrafen.privaria.ui.widget.TabBarView;
import com.syrafen.privaria.ui.widget.TabItemView;

import util.SectionTitleFormatter;

import javax.inject.Inject;

public class CustomizeFoodItemModifiersActivity
        extends BaseActivity
        implements CustomizeModifiersView {

    /**
     * Keys for the extras written by the two start methods and read back in onCreate; only
     * EXTRA_OFFER and UPDATE_MODE_EXTRA are public.
     */
    private static final String EXTRA_SELECTED_FOOD_ITEM = "EXTRA_SELECTED_FOOD_ITEM";
    private static final String EXTRA_COMBO_FOOD_ITEM = "EXTRA_COMBO_FOOD_ITEM";
    private static final String EXTRA_STEP = "EXTRA_STEP";
    private static final String EXTRA_CATEGORY_ITEM = "EXTRA_CATEGORY_ITEM";
    private static final String EXTRA_SELECTED_FOOD_SIZE_ITEM = "EXTRA_SELECTED_FOOD_SIZE_ITEM";
    private static final String EXTRA_EDIT_COMBO = "EXTRA_EDIT_COMBO";
    private static final String EXTRA_BAG_ITEM_INDEX = "EXTRA_BAG_ITEM_INDEX";
    private static final String EXTRA_FOOD_ITEM = "EXTRA_FOOD_ITEM";
    public static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_EDIT_ITEM = "EXTRA_EDIT_ITEM";
    public static final String UPDATE_MODE_EXTRA = "UPDATE_MODE";

    private ViewGroup toolbar;
    private TextView titleView;
    private ImageButton upButton;

    private ViewGroup sectionContainer;
    private TabBarView tabBar;
    private NestedScrollView scrollView;
    /**
     * Position i in this list is always tab i, because addSection appends the view and creates its
     * tab with index sectionViews.size() - 1; onScrollChanged and scrollToSection both rely on
     * this.
     */
    private List<View> sectionViews;

    /**
     * Holds only the most recently added section, so setModifiers always targets the last section
     * added.
     */
    private ModifierSectionView sectionView;
    private SectionBinder sectionBinder;

    /**
     * Set in onTreatmentLoaded and read when each section is set up; sections added before the
     * treatment arrives are set up with false.
     */
    private boolean newItemIndicatorEnabled = false;

    @Inject
    CustomizeModifiersPresenter presenter;

    /**
     * Selects the tab of the last section whose top is at or above the scroll offset. For example,
     * with section tops 0, 400 and 900 and scrollY 500, index 2 is skipped (900 > 500) and index 1
     * matches, so tab 1 is selected.
     */
    private void onScrollChanged() {

        // Before the first addSection there are no tabs to select.
        if (tabBar.getTabCount() <= 0) {
            return;
        }

        final int scrollY = scrollView.getScrollY();

        // A negative offset matches no section, so it is ignored.
        if (scrollY < 0) {
            return;
        }

        // Walks back from the last section to find the one at the current scroll position
        for (int index = sectionViews.size() - 1; index >= 0; -- index) {

            final View sectionView = sectionViews.get(index);

            if (scrollY >= sectionView.getTop()) {

                // The tab is left alone while the indicator is moving, so a tab click's indicator
                // move is not overridden.
                if (!tabBar.isIndicatorAnimating()) {
                    tabBar.selectTab(index);
                }
                return;
            }
        }
    }

    /**
     * Called with the clicked tab's index; an index past the end of the list is ignored, and a
     * null entry leaves the scroll where it is.
     */
    private void scrollToSection(final int section) {

        if (section < sectionViews.size()) {

            final View sectionView = sectionViews.get(section);

            if (sectionView != null) {
                final int top = sectionView.getTop();
                scrollView.scrollTo(0, top);
            }
        }
    }

    /**
     * The food size is put only when non-null, so onCreate's hasExtra check yields a null size
     * rather than an empty one.
     */
    public static void startWithItem(
            Activity activity,
            FoodItem foodItem,
            Offer offer,
            String foodSize){

        Intent intent = new Intent(activity, CustomizeFoodItemModifiersActivity.class);
        intent.putExtra(EXTRA_FOOD_ITEM, foodItem);
        intent.putExtra(EXTRA_OFFER, offer);
        if(foodSize!=null) {
            intent.putExtra(EXTRA_SELECTED_FOOD_SIZE_ITEM, foodSize);
        }
        activity.startActivity(intent);
        applyTransition(activity, "PUSH");
    }

    /**
     * Passes ids as strings and leaves the parcelable item and offer extras unset, so onCreate
     * reads them as null.
     */
    public static void startForResult(
            Activity activity,
            String foodItem,
            String foodSize,
            String comboItem,
            String category,
            int step,
            boolean editCombo, int bagItemIndex, boolean isEditItem){

        Intent intent = new Intent(activity, CustomizeFoodItemModifiersActivity.class);
        intent.putExtra(EXTRA_SELECTED_FOOD_ITEM, foodItem);
        intent.putExtra(EXTRA_CATEGORY_ITEM, category);
        intent.putExtra(EXTRA_COMBO_FOOD_ITEM, comboItem);
        intent.putExtra(EXTRA_STEP, step);
        intent.putExtra(EXTRA_EDIT_COMBO, editCombo);
        intent.putExtra(EXTRA_BAG_ITEM_INDEX, bagItemIndex);
        intent.putExtra(EXTRA_EDIT_ITEM, isEditItem);
        if(foodSize!=null) {
            intent.putExtra(EXTRA_SELECTED_FOOD_SIZE_ITEM, foodSize);
        }
        // Request code 111 matches the result code that onComboResult sets when it returns an
        // edit.
        activity.startActivityForResult(intent, 111);
        applyTransition(activity, "PUSH");
    }

    static class CartModule {
        CartModel provideCartModel() {
            return new CartModel();
        }
    }

    /**
     * Creates a fresh section view and injects it through sectionBinder before setup and
     * getPresenter are used. It then appends the view to the container and the list, and adds a
     * tab carrying the formatted section title and the view's list index.
     */
    @Override
    public void addSection(final FoodModifierSection section, final FoodItem foodItem) {

        sectionView = new ModifierSectionView(this);

        sectionBinder.bind(sectionView);

        sectionView.setup(newItemIndicatorEnabled, foodItem);

        sectionView.getPresenter().setSection(section);

        // Passing the current child count as the index appends the view after the sections already
        // shown.
        sectionContainer.addView(sectionView, sectionContainer.getChildCount());

        sectionViews.add(sectionView);

        final String sectionTitle = SectionTitleFormatter.format(this, section);

        final TabItemView tabItem = new TabItemView(this, sectionViews.size() - 1);
        tabItem.setName(sectionTitle);
        tabBar.addTab(tabItem);
    }

    /**
     * An offer with a promo code opens the dashboard in promo-code mode; any other offer opens it
     * with the flags false, true and null.
     */
    @Override
    public void onPromoOffer(Offer offer) {
        if (offer.getPromocode() != null){
            DashboardActivity.startWithPromoCode(this, true);

        } else {
            DashboardActivity.start(this, false, true, null);
        }

    }

    /**
     * Colors the title text, the toolbar background, the up-button icon and the tab indicator.
     */
    @Override
    public void applyColors(int barColor, int textColor) {

        titleView.setTextColor(textColor);

        toolbar.setBackgroundColor(barColor);

        Drawable drawable = upButton.getDrawable();
        // The drawable is wrapped and mutated before tinting, so the tint changes only this
        // button's copy and not the drawable state it shares with other users of the same
        // resource.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), textColor);

        tabBar.setIndicatorColor(barColor);
    }

    /**
     * Copies split flags onto this screen and directly onto the presenter's fields.
     */
    @Override
    protected void onTreatmentLoaded(SplitTreatment splitTreatment) {
        newItemIndicatorEnabled = splitTreatment.isNewItemStatusIndicatorEnabled();
        presenter.dayPartingEnabled = splitTreatment.isDayPartingEnabled();
        presenter.itemAvailabilityAtStoreEnabled = splitTreatment.isItemAvailabilityAtStoreEnabled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate so the presenter is set when BaseActivity's own
        // setup runs.
        sectionBinder = CustomizeComponent.factory().create(getApp().getAppComponent().getActivityComponent());

        sectionBinder.inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_reward_food_modifiers);

        transitionType = "PUSH";

        // The list is created before any section can be added or any scroll event can arrive.
        sectionViews = new ArrayList<>();

        toolbar = findViewById(R.id.select_reward_food_modifiers_toolbar);

        titleView = findViewById(R.id.select_reward_food_modifiers_text_toolbar);

        upButton = findViewById(R.id.select_reward_food_modifiers_button_up);
        upButton.setOnClickListener(this::onUpClicked);

        findViewById(R.id.select_reward_food_modifiers_button_next).setOnClickListener(this::onNextClicked);

        sectionContainer = findViewById(R.id.select_reward_food_modifiers_container_section);

        scrollView = findViewById(R.id.select_reward_food_modifiers_scroll_view);
        // The listener fires for every scroll change in this view tree and keeps the selected tab
        // in step with the visible section.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollChanged);

        tabBar = findViewById(R.id.select_reward_food_modifiers_toolbar_tab_bar);
        // Yields the pixels per dp, so on a density of 3 the indicator margin becomes 48 px and
        // its height 15 px.
        final float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        tabBar.setIndicatorMargin((int) (16 * density));
        tabBar.setIndicatorHeight((int) (5 * density));
        tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.blue_shade));
        tabBar.setOnTabClickedListener(this::scrollToSection);

        // The presenter is attached only after every view field is set, because its callbacks
        // touch them.
        presenter.attach(this);

        // When the screen is opened without extras, nothing is loaded.
        if(getIntent().getExtras() != null){
            final String foodItem = getIntent().getExtras().getString(EXTRA_SELECTED_FOOD_ITEM);
            final String comboFoodItem = getIntent().getExtras().getString(EXTRA_COMBO_FOOD_ITEM);
            final String category = getIntent().getExtras().getString(EXTRA_CATEGORY_ITEM);
            // The size is null when the extra is absent; when the key is present but holds null,
            // it becomes "".
            String foodSize = getIntent().hasExtra(EXTRA_SELECTED_FOOD_SIZE_ITEM) ? getIntent().getExtras().getString(EXTRA_SELECTED_FOOD_SIZE_ITEM, "") :null;
            final int step = getIntent().getExtras().getInt(EXTRA_STEP);
            final boolean editCombo = getIntent().getExtras().getBoolean(EXTRA_EDIT_COMBO);
            // A missing bag index reads as -1, a missing step as 0 and missing booleans as false;
            // both parcelables are null when the screen was opened with startForResult.
            final int bagItemIndex = getIntent().getExtras().getInt(EXTRA_BAG_ITEM_INDEX, -1);
            final FoodItem freeFoodItem = getIntent().getExtras().getParcelable(EXTRA_FOOD_ITEM);
            final Offer offer = getIntent().getExtras().getParcelable(EXTRA_OFFER);
            final boolean isEditItem = getIntent().getExtras().getBoolean(EXTRA_EDIT_ITEM);
            presenter.loadItem(foodItem, foodSize, comboFoodItem, category, step, editCombo, bagItemIndex, freeFoodItem, offer, isEditItem);
        }
    }

    @Override
    protected void onDestroy() {

        // The presenter is cleared before the activity's own teardown.
        presenter.clear();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        presenter.refresh();
    }

    /**
     * When editing, returns UPDATE_MODE_EXTRA holding isEditItem under result code 111 and closes;
     * otherwise opens the combo resume screen without closing this one.
     */
    @Override
    public void onComboResult(boolean isEdit,
                              boolean isEditItem, int resultCode, boolean isNavigateToBundle){
        if (isEdit){
            Intent intent = new Intent();
            intent.putExtra(UPDATE_MODE_EXTRA, isEditItem);
            setResult(111, intent);
            finish();
        } else {
            ResumeComboActivity.startEdit(this, false, isNavigateToBundle);
        }
    }

    private void onNextClicked(View view) {
        presenter.next();
    }

    private void onUpClicked(View view) {
        presenter.up();
    }

    @Override
    public void startOffer(Offer offer) {
        SelectComboActivity.startWithOffer(this, offer);
    }

    @Override
    public void startFoodItem(String id, String category, int step, boolean isEditItem) {
        SelectComboActivity.startWithFoodItem(this, id, category, step, isEditItem);
    }

    /**
     * Needs at least one earlier addSection, since it uses the sectionView field.
     */
    @Override
    public void setModifiers(Collection<FoodModifier> modifiers) {
        sectionView.getPresenter().setSelectedModifiers(modifiers);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Separates injection from the activity: inject fills this activity's fields, and bind fills
     * each new section view's.
     */
    interface SectionBinder {

        void inject(CustomizeFoodItemModifiersActivity activity);

        void bind(ModifierSectionView view);

        interface Factory {
            SectionBinder create(ActivityComponent component);
        }
    }

    /**
     * The SectionBinder of this screen: the app's ActivityComponent injects the screen and its
     * section views.
     */
    static final class CustomizeComponent implements SectionBinder {
        private final ActivityComponent component;

        private CustomizeComponent(ActivityComponent component) {
            this.component = component;
        }

        /**
         * The factory is the constructor itself, so create wraps the given ActivityComponent.
         */
        static SectionBinder.Factory factory() {
            return CustomizeComponent::new;
        }

        @Override
        public void inject(CustomizeFoodItemModifiersActivity activity) {
            component.inject(activity);
        }

        @Override
        public void bind(ModifierSectionView view) {
            component.injectSection(view);
        }
    }
}
