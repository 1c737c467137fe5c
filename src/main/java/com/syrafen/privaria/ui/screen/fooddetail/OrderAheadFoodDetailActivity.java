/*
 * Shows one food item's detail screen, where the user picks a size, a quantity, modifiers and
 * condiments, then adds the item to the bag, opens a combo, or moves to a next step. The activity
 * is the passive view of an injected presenter. onCreate injects dependencies, registers the
 * not-serving observer, binds views and hands the intent extras to presenter.init. The presenter
 * then calls back into the view methods to fill in the name, sizes, sections, calories, pricing
 * and combo button. A scroll listener drives a sticky toolbar whose tabs map by index onto
 * sectionViews. The combo animations share the animating flag and scrollOffset, and every finish()
 * call reports back to the presenter.
 */
package com.syrafen.privaria.ui.screen.fooddetail;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.screen.fooddetail.condiments.CondimentsAdapter;
import com.syrafen.privaria.ui.screen.fooddetail.sauces.FoodDetailSaucesPromptActivity;
import com.syrafen.privaria.ui.screen.foodnutrition.OrderAheadFoodNutritionActivity;
import com.syrafen.privaria.ui.widget.AnimatedStrawView;
import com.syrafen.privaria.ui.widget.OrderAheadFoodDetailHeader;
import com.syrafen.privaria.ui.widget.SizeSelector;
import com.syrafen.privaria.ui.widget.SonicImageButton;
import com.syrafen.privaria.ui.widget.TooltipWidget;
import com.privaria.bff.mobile.client.model.FoodCategory;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodModifier;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

import availability.NotServingMessage;
import base.BaseActivity;
import condiments.CondimentsView;
import detail.OrderAheadFoodDetailView;
import injection.SaucesComponent;
import drawables.CircleBackgroundDrawable;
import images.ImageUrlBuilder;
import core.common.app.ui.element.modifier.ModifierSectionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import com.syrafen.privaria.util.Logger;
import com.syrafen.privaria.util.ScreenUtils;
import util.SectionTitleFormatter;
import utils.ViewAnimations;

import widgets.DrinkSizeView;
import com.syrafen.privaria.ui.widget.TabBarView;
import com.syrafen.privaria.ui.widget.TabItemView;

public class OrderAheadFoodDetailActivity extends BaseActivity implements OrderAheadFoodDetailView {

    /**
     * Injected at the very start of onCreate, so observeState can already use it there, before
     * attachView links it to this view; it is detached again in onDestroy.
     */
    @Inject
    OrderAheadFoodDetailPresenter presenter;
    @Inject
    ImageUrlBuilder imageResolver;
    /**
     * Given the presenter in onCreate and bound, together with it, into the CondimentsView created
     * by addCondimentsSection.
     */
    @Inject
    CondimentsAdapter condimentsPresenter;

    private ImageView foodImage;
    private TextView nameText;
    private View loadingView;
    private TextView quantityText;
    private ImageButton decrementButton;
    private ImageButton incrementButton;
    private OrderAheadFoodDetailHeader header;
    private TooltipWidget tooltip;
    private TextView caloriesText;
    private AnimatedStrawView strawView;
    private Button addButton;
    private SonicImageButton nextStepButton;
    private ImageView caloriesIcon;
    private TextView notServingText;
    private Button goBackButton;
    private Button comboButton;
    private TextView discountLabel;

    private TextView descriptionText;
    private TextView pricingText;

    private TabBarView tabs;
    private ViewGroup modifierContainer;
    private CondimentsView condimentsView;

    private ImageView scrollToTopButton;
    private View colorPanel;

    /**
     * Activity component that injects each ModifierSectionView built in addModifierSection.
     */
    private SaucesComponent modifierRegistry;

    /**
     * Read from the "extra_order_enabled" extra, defaulting to true, and reapplied to the buttons
     * whenever the tooltip hides or the not-serving message changes.
     */
    private boolean orderEnabled;
    private View scrollToolbar;
    private TextView scrollToolbarItemName;

    /**
     * Alpha for a disabled quantity button; it is paired with clearing that button's click
     * listener, so a dimmed button also ignores taps.
     */
    private final float dimmedAlpha = 0.3f;
    private SizeSelector sizeSelector;
    /**
     * True while the entry animator from showComboButton runs; showComboOption and
     * hideComboIfReady only act when it is false, so they never move the button mid-entry.
     */
    private boolean animating = false;

    /**
     * Index for the next TabItemView. It grows in step with sectionViews, so tab position N always
     * points at sectionViews.get(N) in onTabClicked and updateScrollToolbar.
     */
    private int sectionCount = 0;
    /**
     * Last state passed to updateScrollToolbar, so the fade animation starts only when the state
     * flips.
     */
    private boolean scrollToolbarVisible = false;
    /**
     * Set in onSplitTreatment and passed to each modifier section at setup; sections added before
     * that callback receive false.
     */
    private boolean splitFlag = false;

    /**
     * Y of the combo button recorded when its entry animation ends; animateComboButtonDown returns
     * the button there, and if no entry has finished it is still 0.
     */
    private int scrollOffset = 0;
    /**
     * Previous vertical scroll position; lets onScrollChanged skip toolbar work when the listener
     * fires without any vertical change.
     */
    private int lastScrollY = 0;

    /**
     * Modifier sections and the condiments view, in the order they were added, which is also the
     * tab order.
     */
    private final List<View> sectionViews = new ArrayList<>();

    /**
     * Packs every argument into extras under the keys onCreate reads back, so a key renamed on one
     * side silently falls to its default on the other. Uses request code 111 and the MODAL
     * transition.
     */
    public static void startForResult(
            Activity activity,
            BagItem bagItem,
            FoodItem foodItem,
            String selectedSize,
            String foodCategoryId,
            boolean orderEnabled,
            String[] foodModifiers,
            boolean editItem,
            boolean localMenu,
            int bagItemIndex,
            boolean transformToCombo
    ) {
        Intent intent =  new Intent(activity, OrderAheadFoodDetailActivity.class);
        intent.putExtra("extra_bag_item", bagItem);
        intent.putExtra("extra_food_item", foodItem);
        intent.putExtra("selected_size", selectedSize);
        intent.putExtra("extra_food_category", foodCategoryId);
        intent.putExtra("extra_order_enabled", orderEnabled);
        intent.putExtra("extra_food_modifiers", foodModifiers);
        intent.putExtra("extra_edit_item", editItem);
        intent.putExtra("extra_local_menu", localMenu);
        intent.putExtra("extra_bag_item_index", bagItemIndex);
        intent.putExtra("extra_transform_to_combo", transformToCombo);
        activity.startActivityForResult(intent, 111);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    /**
     * Starts without expecting a result and passes only four extras; in onCreate the order-enabled
     * flag then defaults to true, local menu and combo transform to false, and size, category and
     * modifiers to null.
     */
    public static void startWithItem(
            Activity activity,
            FoodItem foodItem,
            BagItem bagItem,
            int bagItemIndex,
            boolean editItem
    ) {
        Intent intent =  new Intent(activity, OrderAheadFoodDetailActivity.class);

        intent.putExtra("extra_food_item", foodItem);
        intent.putExtra("extra_bag_item", bagItem);
        intent.putExtra("extra_bag_item_index", bagItemIndex);
        intent.putExtra("extra_edit_item", editItem);

        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * Moves the combo button's Y to the screen height, or the tablet height on tablets, which
     * places it below the visible area. The button stays VISIBLE, so it is only moved away, not
     * hidden.
     */
    private void animateComboButtonUp() {
        boolean isTablet = ScreenUtils.isTablet(getWindow().getDecorView());
        int upPosition = isTablet ? ScreenUtils.getTabletScreenHeight(this): ScreenUtils.getScreenHeight(this);
        Interpolator interpolator = new OvershootInterpolator(1.5f);

        comboButton.animate()
                .setInterpolator(interpolator)
                .setDuration(280)
                .y(upPosition).start();
    }

    /**
     * Brings the button back to scrollOffset, the resting Y recorded after the entry animation;
     * the overshoot makes it pass that spot and settle back.
     */
    private void animateComboButtonDown() {
        Interpolator interpolator = new OvershootInterpolator(1.5f);

        comboButton.animate()
                .setInterpolator(interpolator)
                .setDuration(280)
                .y(scrollOffset).start();
    }

    @Override
    public void showComboButton(int delay) {
        // Set first so that showComboOption and hideComboIfReady ignore requests until
        // onAnimationEnd clears it.
        animating = true;
        // Both onComboClick and onComboNextClick call presenter.onComboClicked, so this listener
        // and the one set by showComboOption lead to the same action.
        comboButton.setOnClickListener(this::onComboClick);

        Rect rect = new Rect();
        comboButton.getLocalVisibleRect(rect);
        // Animates translationY from the bottom of the button's locally visible rect down to 0, so
        // it slides up into its layout place; for example, 120 becomes 0, with the overshoot
        // briefly going past.
        ValueAnimator animator = ValueAnimator.ofFloat(rect.bottom, 0);
        animator.setDuration(280);
        animator.setStartDelay(delay);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(this::applyComboTranslation);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown only when the animation actually starts, after any start delay, so nothing
                // appears during the delay.
                comboButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The settled Y becomes the return point for later animateComboButtonDown calls.
                scrollOffset = (int) comboButton.getY();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void disableDecrement() {
        // Clearing the listener, not just dimming, is what stops taps; enableDecrement restores
        // both.
        decrementButton.setAlpha(dimmedAlpha);
        decrementButton.setOnClickListener(null);
    }

    @Override
    public void setItemName(String name) {
        nameText.setText(name);
        scrollToolbarItemName.setText(name);
    }

    @Override
    public void setDescription(String description) {
        // A null or empty description hides the view. A non-empty one only sets the text and
        // leaves visibility alone, which onSplitTreatment may turn on.
        if (description == null || description.isEmpty()) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(description);
        }
    }

    @Override
    public void setSizes(FoodItemSize[] sizes, FoodItemSize selected) {
        sizeSelector.addSizes(sizes);
        sizeSelector.setVisibility(TextView.VISIBLE);
        // The initial size is chosen only after the selector's first layout, so its size views
        // have been measured. The listener removes itself, so this runs once per setSizes call.
        sizeSelector.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.selectInitialSize(selected);
                sizeSelector.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void enableDecrement() {
        decrementButton.setAlpha(1.0f);
        decrementButton.setOnClickListener(this::onDecrementClick);
    }

    @Override
    public void addModifierSection(FoodModifierSection section, boolean isFoodItemComingSoon, FoodItem foodItem) {
        ModifierSectionView sectionView = new ModifierSectionView(this);
        modifierRegistry.injectSection(sectionView);
        sectionView.setup(splitFlag, foodItem);
        sectionView.getPresenter().setSection(section);
        sectionView.setComingSoon(isFoodItemComingSoon);

        // Appended after existing children, so sections follow the scroll marker and customize
        // button in order of the calls.
        modifierContainer.addView(sectionView, modifierContainer.getChildCount());
        sectionViews.add(sectionView);

        String title = SectionTitleFormatter.format(this, section);
        // Post-increment gives the tab the current count: the first section gets index 0 and
        // sectionCount becomes 1, matching its place in sectionViews.
        TabItemView item = new TabItemView(this, sectionCount++);
        item.setName(title);
        tabs.addTab(item);
    }

    @Override
    public void showComboOption() {
        // The listener swap always happens. The move happens only when no entry animation runs: a
        // non-visible button slides in after 400 ms, and a visible one, for example one moved away
        // by hideComboIfReady, returns to scrollOffset.
        comboButton.setOnClickListener(this::onComboNextClick);
        if (!animating) {
            if (comboButton.getVisibility() != View.VISIBLE) {
                showComboButton(400);
            } else {
                animateComboButtonDown();
            }
        }
    }

    @Override
    public void hideComboIfReady() {
        // Only moves a visible button away and leaves it VISIBLE; that is why a later
        // showComboOption takes the animateComboButtonDown path and not a fresh entry.
        if (!animating) {
            if (comboButton.getVisibility() == View.VISIBLE) {
                animateComboButtonUp();
            }
        }
    }

    @Override
    public void showTooltip() {
        // While the tooltip shows, add, combo and next-step are disabled; hideTooltip re-enables
        // them from orderEnabled.
        tooltip.setVisibility(View.VISIBLE);
        setButtonsEnabled(false);
    }

    @Override
    public void finishWithResult(boolean bagItemUpdated, boolean updateMode, int resultCode) {
        Intent intent = new Intent();
        // UPDATE_MODE is true only if both flags are true; for example, updated true with
        // updateMode false gives false.
        intent.putExtra("UPDATE_MODE", bagItemUpdated && updateMode);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void hideCondiments() {
        // The condiments view exists only after addCondimentsSection, so this and the other
        // condiments calls do nothing before that.
        if (condimentsView != null) {
            condimentsView.hide();
        }
    }

    @Override
    public void addCondimentsSection() {
        // Same bookkeeping as addModifierSection, but the count is incremented after the tab is
        // made; either way, the tab index equals the view's position in sectionViews.
        condimentsView = new CondimentsView(this);
        condimentsView.bind(presenter, condimentsPresenter);
        modifierContainer.addView(condimentsView, modifierContainer.getChildCount());
        sectionViews.add(condimentsView);

        String title = getString(R.string.order_ahead_food_detail_condiments);
        TabItemView item = new TabItemView(this, sectionCount);
        item.setName(title);
        tabs.addTab(item);

        ++sectionCount;
    }

    @Override
    public void hideTooltip() {
        tooltip.setVisibility(View.GONE);
        setButtonsEnabled(orderEnabled);
    }

    @Override
    public void updateModifiers(Collection<FoodModifier> selectedModifiers) {
        // Walks every child of the container and pushes the selection only into
        // ModifierSectionViews; the condiments view, scroll marker and customize button fail the
        // instanceof check.
        for (int i = 0; i < modifierContainer.getChildCount(); ++i) {
            if (modifierContainer.getChildAt(i) instanceof ModifierSectionView) {
                ModifierSectionView modifierSectionView = (ModifierSectionView) modifierContainer.getChildAt(i);
                modifierSectionView.getPresenter().setSelectedModifiers(selectedModifiers);
            }
        }
    }

    @Override
    public void restartWithItem(FoodItem foodItem, FoodCategory category, String selectedSize, String[] modifierCodes, boolean editItem, boolean transformToCombo, boolean localMenu) {
        finish();
        startForResult(this, null, foodItem, selectedSize, category.getId(), true, modifierCodes, editItem, localMenu, -1, transformToCombo);
    }

    @Override
    public void setCalories(String calories) {
        // Formats the value into the calories-unit string and restores the drawable padding that
        // clearCalories sets to 0.
        String caloriesUnit = getString(R.string.food_menu_calories_unit, calories);
        caloriesText.setText(caloriesUnit);
        caloriesText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.food_detail_calories_drawable_padding));
        caloriesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        presenter.onFinish();
    }

    @Override
    public void enableIncrement() {
        incrementButton.setAlpha(1.0f);
        incrementButton.setOnClickListener(this::onIncrementClick);
    }

    @Override
    public void applyColors(int baseColor, int iconColor) {
        //Buttons
        toolbar.setUpButtonColor(iconColor);
        scrollToolbarItemName.setTextColor(iconColor);
        scrollToTopButton.setColorFilter(iconColor);

        header.setColor(baseColor);

        incrementButton.setColorFilter(iconColor);
        decrementButton.setColorFilter(iconColor);

        Drawable unwrappedDrawable = ContextCompat.getDrawable(this, R.drawable.circle_black);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable, baseColor);

        incrementButton.setBackground(wrappedDrawable);
        decrementButton.setBackground(wrappedDrawable);

        colorPanel.setBackgroundColor(baseColor);

        tabs.setIndicatorColor(baseColor);

        comboButton.setBackground(new CircleBackgroundDrawable(getApplicationContext(), baseColor));
    }

    @Override
    public void refreshCondiments() {
        if (condimentsView != null) {
            condimentsView.refresh();
        }
    }

    @Override
    public void showDiscount(String discount) {
        discountLabel.setVisibility(View.VISIBLE);
        // Uses a fixed color resource, not the item colors from applyColors; hideDiscount uses
        // INVISIBLE, so the label keeps its space.
        discountLabel.setTextColor(getResources().getColor(R.color.sky_blue));
        discountLabel.setText(discount);
    }

    @Override
    public void setCondiments(Map<String, FoodItem> condiments) {
        if (condimentsView != null) {
            condimentsView.setCondiments(condiments);
        }
    }

    @Override
    public void showNextStep() {
        // The layout params are changed in place. The GONE changes on the combo and add buttons
        // below request a new layout, and that layout applies the rule placing the size selector
        // above the next-step button.
        RelativeLayout.LayoutParams sizeSelectorParams =
                (RelativeLayout.LayoutParams) sizeSelector.getLayoutParams();
        sizeSelectorParams.addRule(
                RelativeLayout.ABOVE, R.id.order_ahead_food_detail_button_next_step);
        comboButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        nextStepButton.setOnClickListener(this::onNextStepClick);
        pulseView(nextStepButton);
    }

    /**
     * Each button is null-checked, so callers need not know whether onCreate has bound it yet.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (addButton != null) {
            addButton.setEnabled(enabled);
        }
        if (comboButton != null) {
            comboButton.setEnabled(enabled);
        }
        if (nextStepButton != null) {
            nextStepButton.setEnabled(enabled);
        }
    }

    @Override
    protected void onSplitTreatment(SplitTreatment splitTreatment) {
        // Feeds the treatments to the presenter. Description visibility can only be turned on
        // here, never off, and the new splitFlag reaches only sections created after this call.
        presenter.setTreatments(splitTreatment.getPrimaryTreatment(), splitTreatment.getSecondaryTreatment());

        if (splitTreatment.isDescriptionVisible()) {
            descriptionText.setVisibility(View.VISIBLE);
        }

        splitFlag = splitTreatment.isSplitFlagEnabled();
        // The override value is null when the treatment carries no override.
        String tlogOverride = splitTreatment.getOverride() != null ? splitTreatment.getOverride().getValue() : null;
        presenter.setOverrideTreatment(splitTreatment.getOverrideTreatment(), tlogOverride);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before observeState, which reads presenter; both happen before
        // super.onCreate.
        modifierRegistry = getApp().getAppComponent().getActivityComponent();
        getApp().getAppComponent().getActivityComponent().inject(this);
        // The observer calls showNotServing, which touches notServingText, goBackButton and the
        // buttons, so it relies on updates arriving only after the findViewById calls below.
        observeState();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_ahead_food_detail);
        // transitionType is inherited from BaseActivity.
        transitionType = "PUSH";

        presenter.attachView(this);

        condimentsPresenter.setPresenter(presenter);

        final ScrollView scrollLayout =
                (ScrollView) findViewById(R.id.order_ahead_scroll_view);
        loadingView = findViewById(R.id.order_ahead_food_detail_image_loading);
        nameText = (TextView) findViewById(R.id.order_ahead_food_detail_text_name);
        discountLabel = (TextView) findViewById(R.id.order_ahead_food_detail_discount_label);
        quantityText = (TextView) findViewById(R.id.order_ahead_food_detail_text_quantity);
        decrementButton = (ImageButton) findViewById(R.id.order_ahead_food_detail_button_decrement);
        incrementButton = (ImageButton) findViewById(R.id.order_ahead_food_detail_button_increment);
        header = (OrderAheadFoodDetailHeader) findViewById(R.id.order_ahead_food_detail_header);
        tooltip = (TooltipWidget) findViewById(R.id.order_ahead_food_detail_tooltip);
        strawView = findViewById(R.id.straw_view);
        nextStepButton = findViewById(R.id.order_ahead_food_detail_button_next_step);
        caloriesIcon = findViewById(R.id.calories_icon);
        notServingText = findViewById(R.id.not_serving_message_text_view);
        goBackButton = findViewById(R.id.go_back_to_menu_button);
        foodImage =  findViewById(R.id.order_ahead_food_detail_image_food);


        // loadFoodImage builds the URL from foodImage's width and height, which are 0 before
        // layout, so the presenter is told once the image has its size. The listener removes
        // itself after the first call.
        foodImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        presenter.onFoodImageLaidOut();

                        foodImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

        comboButton = (Button) findViewById(R.id.order_ahead_food_detail_button_combo);
        // Default red circle; applyColors replaces it with the item's base color.
        comboButton.setBackground(new CircleBackgroundDrawable(getApplicationContext(), ContextCompat.getColor(getApplicationContext(), R.color.red_burgers)));

        orderEnabled = getIntent().getBooleanExtra("extra_order_enabled", true);

        addButton =  findViewById(R.id.order_ahead_food_detail_button_add);
        // When ordering is disabled, the add listener is never attached, so enabling the button
        // later through setButtonsEnabled still leaves it without a click action.
        setButtonsEnabled(orderEnabled);
        if (orderEnabled) {
            addButton.setOnClickListener(v -> onAddClick(v));
        }

        caloriesText = (TextView)findViewById(R.id.order_ahead_food_detail_text_calories);
        caloriesText.setOnClickListener(this::onCaloriesClick);
        caloriesIcon.setOnClickListener(this::onCaloriesIconClick);

        descriptionText = (TextView)findViewById(R.id.order_ahead_food_detail_item_description);
        pricingText = findViewById(R.id.pricingCopyTextView);

        modifierContainer =
                (ViewGroup) findViewById(R.id.order_ahead_food_detail_container_modifier_section);

        sizeSelector = (SizeSelector) findViewById(R.id.order_ahead_food_detail_size_selector);
        setupSizeSelector();

        final View contentLayout = findViewById(R.id.order_ahead_food_detail_content_layout);
        // The marker and customize button sit inside modifierContainer; the marker's bottom is
        // where the customizable sections begin in the scroll math below.
        final View markerView =
                modifierContainer.findViewById(
                        R.id.order_ahead_customize_scroll_marker);
        final View customizeButton = modifierContainer.findViewById(
                R.id.order_ahead_food_detail_customize_button);

        scrollToolbar = findViewById(R.id.order_ahead_food_detail_scroll_toolbar);
        colorPanel = scrollToolbar.findViewById(R.id.order_ahead_food_detail_scroll_toolbar_color_panel);
        // Runs on every scroll change with the views the offset math needs; onScrollChanged
        // filters out calls where Y did not change.
        scrollLayout.getViewTreeObserver().addOnScrollChangedListener(
                () -> onScrollChanged(scrollLayout, markerView, contentLayout, customizeButton)
        );

        scrollToolbarItemName = (TextView)scrollToolbar.findViewById(R.id.order_ahead_food_detail_scroll_toolbar_item_name);
        tabs = (TabBarView) scrollToolbar.findViewById(R.id.order_ahead_food_detail_scroll_toolbar_tabs);

        // Pixels per dp, so on a 2.0 density screen the indicator gets a 32 px margin and is 10 px
        // high.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getResources().getDisplayMetrics());
        tabs.setIndicatorMargin((int) (16 * density));
        tabs.setIndicatorHeight((int) (5 * density));
        tabs.setOnTabClickedListener(position -> onTabClicked(contentLayout, scrollLayout, position));

        customizeButton.setOnClickListener(v -> onCustomizeClicked(markerView, contentLayout, scrollLayout, v));

        scrollToTopButton = (ImageView) scrollToolbar.findViewById(R.id.order_ahead_food_detail_scroll_to_top_button);
        scrollToTopButton.setOnClickListener(v -> smoothScrollToTop(scrollLayout, v));
        findViewById(R.id.list_item_padding_arrow).setOnClickListener(v -> fullScrollUp(scrollLayout, v));

        // presenter.init runs only when extras exist; a missing bag item index defaults to -1 and
        // a missing local-menu flag to false.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            FoodItem foodItem = getIntent().getExtras().getParcelable("extra_food_item");
            String selectedSize = getIntent().getExtras().getString("selected_size");
            String foodCategoryId = getIntent().getExtras().getString("extra_food_category");
            BagItem bagItem = getIntent().getExtras().getParcelable("extra_bag_item");
            int bagItemIndex = getIntent().getExtras().getInt("extra_bag_item_index", -1);
            String[] foodModifiers = getIntent().getExtras().getStringArray("extra_food_modifiers");
            boolean isEditItem = getIntent().getExtras().getBoolean("extra_edit_item");
            boolean localMenu = getIntent().getExtras().getBoolean("extra_local_menu", false);
            boolean transformToCombo = getIntent().getExtras().getBoolean("extra_transform_to_combo");
            presenter.init(foodItem, foodCategoryId, selectedSize, foodModifiers, isEditItem, localMenu, bagItem, bagItemIndex, transformToCombo);
        }

        setupBackButton();
    }

    @Override
    protected void onDestroy() {
        // Detached before the base teardown, so presenter callbacks stop reaching this view's
        // widgets.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void loadFoodImage(FoodItem foodItem) {
        // With a null URL, nothing is loaded and the loading view is hidden right away; with a
        // URL, the presenter hears about success or failure.
        String foodImageUrl =
                this.imageResolver.buildUrl(
                        foodItem, foodImage.getWidth(), foodImage.getHeight());
        if (foodImageUrl != null) {
            foodImage.setVisibility(View.VISIBLE);
            Logger.debug(tag, "Order ahead food detail image: " + foodImageUrl);
            Glide.with(this)
                    .load(foodImageUrl)
                    .listener(
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    Logger.error(
                                            tag,
                                            "Error loading food item image:"
                                                    + " " + e.getMessage());
                                    presenter.onImageLoadFailed();
                                    // Returning false lets Glide go on updating the target itself
                                    // after the failure callback.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    presenter.onImageLoaded();
                                    // Returning false lets Glide put the loaded drawable into
                                    // foodImage as usual.
                                    return false;
                                }
                            })
                    .into(foodImage);
        } else {
            hideLoading();
        }
    }

    @Override
    public void disableIncrement() {
        incrementButton.setAlpha(dimmedAlpha);
        incrementButton.setOnClickListener(null);
    }

    @Override
    public void clearCalories() {
        // Keeps the view visible with empty text and no drawable padding, so it holds its place in
        // the layout.
        caloriesText.setText("");
        caloriesText.setCompoundDrawablePadding(0);
        caloriesText.setVisibility(View.VISIBLE);
    }

    private void applyComboTranslation(ValueAnimator valueAnimator) {
        // The value is a Float because the animator was built with ofFloat in showComboButton.
        Float translationY = (Float) valueAnimator.getAnimatedValue();
        comboButton.setTranslationY(translationY);
    }

    private void onComboClick(View view) {
        presenter.onComboClicked();
    }

    private void onDecrementClick(View view) {
        presenter.decrementQuantity();
    }

    private void onIncrementClick(View view) {
        presenter.incrementQuantity();
    }

    private void onCaloriesClick(View view) {
        presenter.onCaloriesClicked();
    }

    private void onCaloriesIconClick(View view) {
        presenter.onCaloriesClicked();
    }

    /**
     * The view argument only matches the click listener's signature and is not used.
     */
    private static void smoothScrollToTop(ScrollView marker, View view) {
        marker.smoothScrollTo(0, 0);
    }

    private static void fullScrollUp(ScrollView marker, View view) {
        marker.fullScroll(ScrollView.FOCUS_UP);
    }

    private void onBackToMenuClick(View view) {
        returnHome();
    }

    private void onComboNextClick(View view) {
        presenter.onComboClicked();
    }

    /**
     * Buttons are enabled only while there is no not-serving message and ordering is enabled.
     */
    private void showNotServing(NotServingMessage notServingMessage) {
        updateNotServing(notServingMessage);
        setButtonsEnabled(orderEnabled && notServingMessage == null);
    }

    private void returnHome() {
        // Finishes, which reaches presenter.onFinish, then sends a broadcast with the action
        // GOHOME.
        finish();
        sendBroadcast(new Intent("GOHOME"));
    }

    private void observeState() {
        presenter.getNotServingMessage().observe(this, this::showNotServing);
    }

    private void setupBackButton() {
        goBackButton.setOnClickListener(this::onBackToMenuClick);
    }

    private void setupSizeSelector() {
        // Expanding the selector hides the straw; picking a size updates the presenter and, for
        // drink sizes only, replays the straw above the chosen view.
        sizeSelector.setListener(new SizeSelector.SizeSelectionListener() {
            @Override
            public void onExpanding() {
                // Reverses the straw animation and removes it from view while the size list
                // expands.
                strawView.reverseAnimation();
                strawView.setVisibility(View.GONE);
            }

            @Override
            public void onSizeSelected(FoodItemSize newSize, View view) {
                presenter.changeSize(newSize);

                if (view instanceof DrinkSizeView) {
                    int beginDelay = 500;
                    int viewHeight = view.getHeight();
                    strawView.setVisibility(View.VISIBLE);

                    // Place the straw just above the selected drink size
                    ViewGroup.LayoutParams params = strawView.getLayoutParams();
                    // Places the straw relative to the selected size view; for example, a selector
                    // 300 high, size view 80 and straw 60 give 300 - 80 - 60 + 20 = 180.
                    strawView.setTranslationY(sizeSelector.getHeight() - viewHeight - strawView.getHeight() + 20);
                    strawView.setMinimumHeight(100);
                    // The same params object is set again so the straw is laid out anew with its
                    // minimum height.
                    strawView.setLayoutParams(params);
                    strawView.invalidate();

                    // Posted on the chosen size view, so the straw starts 500 ms after selection.
                    view.postDelayed(this::startStraw, beginDelay);
                }
            }

            private void startStraw() {
                strawView.start();
            }
        });
    }

    private static void pulseView(View view) {
        // One pulse shared by the add and next-step buttons.
        ViewAnimations.pulse(view, 280, 700);
    }

    private void onAddClick(View view) {
        // Buttons are disabled before the presenter call so repeated taps cannot add the item
        // twice; condiments are null when no condiments section was added.
        setButtonsEnabled(false);

        Map<String, FoodItem> condiments =
                condimentsView != null ? condimentsView.getSelectedCondiments() : null;
        presenter.addToBag(condiments);
    }

    private void onScrollChanged(ScrollView scrollLayout, View markerView, View contentLayout, View customizeButton) {
        final int scrollY = scrollLayout.getScrollY();
        // sectionOffset is the scroll Y where the marker's bottom lies: content top plus container
        // top plus marker bottom.
        final int sectionHeight = markerView.getBottom();
        final int sectionOffset = contentLayout.getTop()
                + modifierContainer.getTop() + sectionHeight;
        final int toolbarHeight =
                scrollToolbar.getHeight();
        final int customizeHeight = customizeButton.getHeight();

        // Toolbar is shown once the marker bottom reaches the toolbar's lower edge. addOffset
        // measures the distance past that point plus the customize height; for example, offset
        // 500, toolbar 120, scrollY 500 and customize 60 give 180.
        if (lastScrollY != scrollY) {
            updateScrollToolbar(scrollY >= (sectionOffset - toolbarHeight),
                    scrollY - (sectionOffset - toolbarHeight) + customizeHeight);
        }
        lastScrollY = scrollY;
    }

    private void onTabClicked(View contentLayout, ScrollView scrollLayout, int position) {
        // Positions past the last section are ignored; otherwise it scrolls so the section's top
        // lands just under the toolbar, for example 0 + 400 + 600 - 120 = 880.
        if (position < sectionViews.size()) {
            View child = sectionViews.get(position);
            if (child != null) {
                int scroll = contentLayout.getTop() + modifierContainer.getTop() + child.getTop()
                        - scrollToolbar.getHeight();
                scrollLayout.smoothScrollTo(0, scroll);
            }
        }
    }

    private void onCustomizeClicked(View markerView, View contentLayout, ScrollView scrollLayout, View v) {
        // Scrolls to exactly the threshold where onScrollChanged shows the toolbar, so the sticky
        // toolbar appears as the sections come into view.
        int sectionHeight = markerView.getBottom();
        int sectionOffset = contentLayout.getTop() + modifierContainer.getTop() + sectionHeight;
        scrollLayout.smoothScrollTo(0, sectionOffset - scrollToolbar.getHeight());
    }

    private void onNextStepClick(View view) {
        // Same condiments lookup as onAddClick, but the buttons stay enabled.
        Map<String, FoodItem> condiments =
                condimentsView != null ? condimentsView.getSelectedCondiments() : null;
        presenter.goToNextStep(condiments);
    }

    private void updateNotServing(NotServingMessage notServingMessage) {
        // A null message hides both the text and the back button; otherwise both show with the
        // message text.
        if (notServingMessage == null) {
            notServingText.setVisibility(View.GONE);
            goBackButton.setVisibility(View.GONE);
        } else {
            notServingText.setVisibility(View.VISIBLE);
            goBackButton.setVisibility(View.VISIBLE);
            notServingText.setText(notServingMessage.getText(this));
        }
    }

    private void updateScrollToolbar(boolean showToolbar, int addOffset) {
        // The state is copied into a final local so the end listener can decide whether to set
        // INVISIBLE after a fade-out; a fade-in makes the toolbar VISIBLE before its alpha rises.
        if (showToolbar != scrollToolbarVisible) {
            boolean visible = showToolbar;
            scrollToolbarVisible = showToolbar;
            if (visible) {
                scrollToolbar.setVisibility(View.VISIBLE);
            }
            scrollToolbar.animate()
                    .alpha(showToolbar ? 1.0f : 0.0f)
                    .setDuration(100)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!visible) {
                                scrollToolbar.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }

        // Select the tab of the section currently scrolled under the toolbar
        if (showToolbar && addOffset >= 0) {
            for (int i = sectionViews.size() - 1; i >= 0; --i) {
                // Walks from the last section down and picks the first i whose previous section's
                // midpoint addOffset has reached; with no sections nothing runs, and i == 0 is the
                // fallback.
                if (i == 0) {
                    if (!tabs.isSelectionLocked()) {
                        tabs.selectTab(i);
                    }
                    break;
                } else if (addOffset >= (sectionViews.get(i - 1).getTop() + sectionViews.get(i - 1).getBottom()) / 2) {
                    if (!tabs.isSelectionLocked()) {
                        tabs.selectTab(i);
                    }
                    break;
                } else if (i == sectionViews.size() - 1) {
                    // The last tab has a looser test: addOffset only needs to pass the previous
                    // section's top plus half the toolbar height. For example, with sections 0–400
                    // and 400–700 and a toolbar of 120, addOffset 150 fails midpoint 200 but
                    // passes 60.
                    if (addOffset > (sectionViews.get(i - 1).getTop() + scrollToolbar.getHeight() / 2)) {
                        if (!tabs.isSelectionLocked()) {
                            tabs.selectTab(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void hideModifiers() {
        // Hides the whole container, including the sections, the scroll marker and the customize
        // button inside it.
        modifierContainer.setVisibility(View.GONE);
    }

    @Override
    public void setSelectedSize(FoodItemSize selectedSize) {
        sizeSelector.setSelectedSize(selectedSize);
    }

    @Override
    public void setPricingVisible(boolean visible) {
        pricingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setQuantity(int quantity) {
        quantityText.setText(String.valueOf(quantity));
    }

    @Override
    public void hideDiscount() {
        // INVISIBLE, not GONE, so the layout keeps space for the label.
        discountLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void openNutrition(FoodItem foodItem, FoodItemSize selectedSize) {
        OrderAheadFoodNutritionActivity.start(this, foodItem, selectedSize);
    }

    @Override
    public void pulseAddButton() {
        pulseView(addButton);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void openComboSelect(String categoryId, String sizeCode, int bagItemIndex, boolean isEditOrder) {
        SelectComboActivity.startWithFoodItem(this, categoryId, sizeCode, bagItemIndex, isEditOrder);
    }

    @Override
    public void setPricingColor(int color) {
        pricingText.setTextColor(color);
    }

    @Override
    public void setPricingTextSize(int sizeInSp) {
        // The size is read in scaled pixels, so it follows the user's font scale.
        pricingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp);
    }

    @Override
    public void setUpButton(int upButton) {
        // toolbar is inherited from BaseActivity.
        toolbar.setUpButton(upButton);
    }

    @Override
    public void showCalories() {
        // Toggles only the icon; the calories text has its own visibility through setCalories and
        // clearCalories.
        caloriesIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPricingText(String pricing) {
        pricingText.setText(pricing);
    }

    @Override
    public void hideSizeSelector() {
        sizeSelector.setVisibility(View.GONE);
    }

    @Override
    public void openSaucesPrompt(String url, String title, int selectedSauces, boolean editItem) {
        FoodDetailSaucesPromptActivity.startPrompt(this, url, title, selectedSauces, editItem);
    }

    @Override
    public void hideComboButton() {
        // Once GONE, the next showComboOption plays the full entry animation again, not
        // animateComboButtonDown.
        comboButton.setVisibility(View.GONE);
    }

    @Override
    public void setAddButtonText(int stringRes) {
        addButton.setText(stringRes);
    }

    @Override
    public void hideCalories() {
        caloriesIcon.setVisibility(View.GONE);
    }
}
