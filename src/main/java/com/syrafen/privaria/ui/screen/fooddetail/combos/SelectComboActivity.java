/*
 * Runs the screen for building a combo, where the user picks items per section and a drink size.
 * onCreate injects the presenter, binds the views, attaches the presenter and passes it the intent
 * extras through initialize. From then on the presenter drives this class through the
 * SelectComboView callbacks: it adds sections and tabs, shows sizes, slides the bottom widgets in
 * and out, and routes to other screens. Sections live at matching positions in sectionItems, the
 * container and the tab bar, so a tab index doubles as a section index. All widget positions are
 * measured from the screen height minus topInset, which is recorded when window insets arrive.
 */
package com.syrafen.privaria.ui.screen.fooddetail.combos;

import mvp.SelectComboView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.customize.CustomizeFoodItemModifiersActivity;
import com.syrafen.privaria.ui.widget.AnimatedStrawView;
import com.syrafen.privaria.ui.widget.SizeSelector;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.Offer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import cart.CartModel;
import base.BaseActivity;
import dagger.Module;
import dagger.Provides;
import databinding.ErrorStateBinding;
import com.syrafen.privaria.app.di.ActivityComponent;
import widgets.DrinkSizeView;
import com.syrafen.privaria.ui.widget.TabBarView;
import com.syrafen.privaria.ui.widget.TabItemView;
import com.syrafen.privaria.util.ScreenUtils;

/**
 * The presenter holds this view between attachView in onCreate and detachView in onDestroy, so
 * callbacks from it are expected only inside that span.
 */
public class SelectComboActivity extends BaseActivity implements SelectComboView {
    /**
     * Despite its name, this is used as the animation duration (400 ms) of the next and customize
     * button slides, not as a start delay.
     */
    private final int ANIMATION_DELAY_BASE = 400;

    @Inject
    SelectComboPresenter presenter;
    private TextView titleView;
    private ImageButton upButton;
    private Button customizeButton;

    private SizeSelector sizeSelector;
    private ViewGroup toolbarContainer;
    private View nextButton;

    private TabBarView tabBar;
    private View tabBarDivider;
    private ViewGroup itemContainer;
    /**
     * Kept in step with the tab bar: the tab built in addSection gets the section's index in this
     * list, and both scroll sync and tab clicks rely on that match.
     */
    private List<ComboItemView> sectionItems;
    private NestedScrollView scrollView;
    private AnimatedStrawView strawView;
    /**
     * Stays 0 until onApplyWindowInsets runs, and is then subtracted in every vertical position
     * worked out from the screen height.
     */
    private int topInset;

    /**
     * The offer travels as a parcelable under EXTRA_OFFER and is read back in onCreate; no result
     * is expected from this launch.
     */
    public static void startWithOffer(Activity activity, Offer offer) {
        Intent intent = new Intent(activity, SelectComboActivity.class);
        intent.putExtra("EXTRA_OFFER", offer);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * portionSize is stored under EXTRA_STEP, so onCreate hands it to the presenter as the step
     * argument; isEdit arrives as the EXTRA_EDIT_ITEM flag.
     */
    public static void startWithFoodItem(Activity activity, String id, String createdDate, int portionSize,
                                         boolean isEdit) {
        Intent intent = new Intent(activity, SelectComboActivity.class);
        intent.putExtra("EXTRA_FOOD_ITEM", id);
        intent.putExtra("EXTRA_FOOD_CATEGORY", createdDate);
        intent.putExtra("EXTRA_STEP", portionSize);
        intent.putExtra("EXTRA_EDIT_ITEM", isEdit);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * Launched for result with request code 111; the caller gets result code 111 with an
     * UPDATE_MODE extra, either from onComboResult or forwarded from a child in onActivityResult.
     */
    public static void startForEditCombo(Activity activity, String id, String orderId, int step, boolean editMode,
                                         String defualtSelectedId, int index) {
        Intent intent = new Intent(activity, SelectComboActivity.class);
        intent.putExtra("EXTRA_FOOD_ITEM", id);
        intent.putExtra("EXTRA_FOOD_CATEGORY", orderId);
        intent.putExtra("EXTRA_STEP", step);
        intent.putExtra("EXTRA_EDIT_COMBO", editMode);
        intent.putExtra("EXTRA_SELECTED_ITEM", defualtSelectedId);
        intent.putExtra("EXTRA_BAG_ITEM_INDEX", index);
        activity.startActivityForResult(intent, 111);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * Pushes another instance of this same screen, this time seeded with an offer.
     */
    @Override
    public void startOffer(Offer offer) {
        startWithOffer(this, offer);
    }

    @Override
    public void startFoodItem(String id, String date, int portion, boolean isEdit) {
        startWithFoodItem(this, id, date, portion, isEdit);
    }

    @Override
    public void selectSize(FoodItemSize size) {
        sizeSelector.setSelectedSize(size);
    }

    @Override
    public void openCustomize(FoodItem item, Offer offer, String category) {
        CustomizeFoodItemModifiersActivity.startWithItem(this, item, offer, category);
    }

    @Override
    public void openCustomizeWithItem(String items, String orderId, String date, String category, int position, boolean isEdit, int bagItemIndex, boolean isGroupOrder) {
        CustomizeFoodItemModifiersActivity.startForResult(this, items, orderId, date, category, position, isEdit, bagItemIndex, isGroupOrder);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Slides the next button to sit margin pixels above the bottom edge; e.g. screen 2000, button
     * 150, margin 24 and topInset 60 give y = 1766, and tension 0.5 makes it overshoot slightly
     * before settling.
     */
    @Override
    public void animateNextButtonUp() {
        int height = nextButton.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.fab_shadow_margin);
        int toPoint = ScreenUtils.getScreenHeight(this) - height - margin - topInset;

        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        nextButton.animate()
                .setInterpolator(interpolator)
                .setDuration(ANIMATION_DELAY_BASE)
                .y(toPoint)
                .start();
    }

    @Override
    public void animateNextButtonDown() {
        // Returns the button to the same parked y that onAttachedToWindow gives it, the screen
        // height minus topInset.
        int toPoint = ScreenUtils.getScreenHeight(this) - topInset;
        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        nextButton.animate()
                .setInterpolator(interpolator)
                .setDuration(ANIMATION_DELAY_BASE)
                .y(toPoint)
                .start();
    }

    @Override
    public void animateCustomizeButtonUp() {
        int height = customizeButton.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.select_food_item_customize_button_bottom_margin);
        int toPoint = ScreenUtils.getScreenHeight(this) - height - margin - topInset;

        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        // The 100 ms start delay makes the customize button follow slightly behind the next button
        // when both rise together.
        customizeButton.animate()
                .setInterpolator(interpolator)
                .setDuration(ANIMATION_DELAY_BASE)
                .y(toPoint)
                .setStartDelay(100)
                .start();
    }

    @Override
    public void animateCustomizeButtonDown() {
        int height = customizeButton.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.select_food_item_customize_button_bottom_margin);
        // Unlike the up path, this adds height, margin and inset, so the button parks further
        // down; e.g. 2000 + 120 + 32 + 60 = 2212.
        int toPoint = ScreenUtils.getScreenHeight(this) + height + margin + topInset;

        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        customizeButton.animate()
                .setInterpolator(interpolator)
                .setDuration(ANIMATION_DELAY_BASE)
                .setStartDelay(40)
                .y(toPoint)
                .start();
    }

    @Override
    public void showSizes(FoodItemSize[] foodItemSizes) {
        // Dropping the listener before rebuilding the sizes keeps clear and addSizes from reaching
        // the presenter; the layout callback below puts it back.
        sizeSelector.setListener(null);
        sizeSelector.clear();
        sizeSelector.addSizes(foodItemSizes);
        // A one-shot listener: it removes itself on its first callback, so onSizeSelectorLaidOut
        // and the straw animation run once per showSizes call.
        sizeSelector.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.onSizeSelectorLaidOut();
                sizeSelector.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // add the listener _after_ size selector resized to its intrinsic size
                // otherwise we'll receive onSizeSelected
                sizeSelector.setListener(sizeListener);
                animateStrawToView((View) sizeSelector.getSelectedSizeWidget(), 700L);
            }
        });
        // Layout runs after this method returns, so getHeight gives the size from the last
        // finished layout, not the size with the newly added sizes.
        int height = sizeSelector.getHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.select_food_item_size_selector_bottom_margin);
        int toPoint = ScreenUtils.getScreenHeight(this) - height - margin - topInset;

        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        sizeSelector.animate()
                .setInterpolator(interpolator)
                .setDuration(600)
                .y(toPoint)
                .start();
    }

    @Override
    public void hideStrawAndSlideDown() {
        int toPoint = ScreenUtils.getScreenHeight(this) - topInset;
        OvershootInterpolator interpolator = new OvershootInterpolator(0.5f);
        // The straw is hidden before the selector slides away, so it does not hang over the screen
        // during the 600 ms animation.
        strawView.setVisibility(View.GONE);
        strawView.reverseAnimation();
        sizeSelector.animate()
                .setInterpolator(interpolator)
                .setDuration(600)
                .setStartDelay(100)
                .y(toPoint)
                .start();
    }

    @Override
    public void applyColors(int primaryColor, int secondaryColor) {
        customizeButton.setTextColor(secondaryColor);
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same drawable resource.
        Drawable customizeButtonBg = DrawableCompat.wrap(customizeButton.getBackground()).mutate();
        DrawableCompat.setTint(customizeButtonBg, primaryColor);
        titleView.setTextColor(secondaryColor);
        toolbarContainer.setBackgroundColor(primaryColor);
        Drawable upArrow = DrawableCompat.wrap(upButton.getDrawable()).mutate();
        DrawableCompat.setTint(upArrow, secondaryColor);
        tabBar.setIndicatorColor(primaryColor);
    }

    @Override
    public void hideTabBar() {
        tabBar.setVisibility(View.GONE);
        tabBarDivider.setVisibility(View.GONE);
    }

    @Override
    public void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
        tabBarDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void addSection(FoodMenu menu, String elementId, List<FoodItem> items) {
        // Each section view is bound with the presenter as its callback target, so taps on items
        // go straight back to the presenter.
        ComboItemView itemView = new ComboItemView(this);
        itemView.bind(menu, elementId, true, items, presenter);
        itemContainer.addView(itemView, itemContainer.getChildCount());
        sectionItems.add(itemView);

        // Top padding is set back to 0 on every added section, while the left, right and bottom
        // padding keep their values.
        itemContainer.setPadding(itemContainer.getPaddingLeft(),
                0,
                itemContainer.getPaddingRight(), itemContainer.getPaddingBottom());

        // add tab
        TabItemView tab = new TabItemView(this, sectionItems.size() - 1);
        tab.setName(elementId);
        tabBar.addTab(tab);
    }

    @Override
    public void setItemsOffset(int offset) {
        // Walks the container's children rather than sectionItems, casting each one, so every
        // child is expected to be a ComboItemView placed by addSection.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            ComboItemView itemView = (ComboItemView) itemContainer.getChildAt(i);
            itemView.setOffset(offset);
        }
    }

    @Override
    public void filterItems(String query) {
        for (ComboItemView sectionItem : sectionItems) {
            sectionItem.filter(query);
        }
    }

    @Override
    public void onComboResult(boolean isComboAvalable, boolean updataMode, int portionSize, boolean editIt) {
        // When the combo is complete, result 111 with UPDATE_MODE is sent to the caller and the
        // screen finishes; otherwise the user is sent to ResumeComboActivity and this screen stays
        // on the stack.
        if (isComboAvalable) {
            Intent intent = new Intent();
            intent.putExtra("UPDATE_MODE", updataMode);
            setResult(111, intent);
            finish();
        } else {
            ResumeComboActivity.startEdit(this, false, editIt);
        }
    }


    @Override
    public void onPromoOffer(Offer offer) {
        // A non-null promo code picks the promo-code route into the dashboard; any other offer
        // opens the dashboard through its plain start.
        if (offer.getPromocode() != null) {
            DashboardActivity.startWithPromoCode(this, true);
        } else {
            DashboardActivity.start(this, false, true, null);
        }
    }

    @Override
    public void showErrorState() {
        // Swaps every section view for the error layout and hides the tabs; its retry button
        // leaves for the dashboard's location picker instead of reloading here.
        ErrorStateBinding binding = ErrorStateBinding.inflate(getLayoutInflater(), null, false);
        binding.retryButton.setOnClickListener(this::onSelectLocationClicked);
        tabBar.setVisibility(View.GONE);
        tabBarDivider.setVisibility(View.GONE);
        itemContainer.removeAllViews();
        itemContainer.addView(binding.getRoot());
    }

    private void onSelectLocationClicked(View view) {
        DashboardActivity.startWithAction(this, "SELECT_LOCATION_ACTION_KEY");
    }

    @Override
    protected void onTreatmentLoaded(SplitTreatment treatment) {
        super.onTreatmentLoaded(treatment);
        // Only the two flags reach the presenter, not the treatment object itself.
        presenter.applyTreatmentFlags(treatment.isDayPartingEnabled(), treatment.isItemAvailabilityAtStoreEnabled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the component from the app's ActivityComponent and fills the presenter field,
        // which has to be done before attachView and initialize below use it.
        DaggerSelectComboActivity_Component
                .factory()
                .create(getApp().getAppComponent().getActivityComponent()).inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_combo);
        transitionType = "PUSH";
        sectionItems = new ArrayList<>();

        toolbarContainer = (ViewGroup) findViewById(R.id.select_reward_food_toolbar);
        titleView = (TextView) findViewById(R.id.select_reward_food_text_toolbar);
        upButton = (ImageButton) findViewById(R.id.select_reward_food_button_up);
        upButton.setOnClickListener(this::onUpClicked);
        customizeButton = (Button) findViewById(R.id.select_reward_food_button_customize);
        customizeButton.setOnClickListener(this::onCustomizeClicked);
        strawView = (AnimatedStrawView) findViewById(R.id.straw_view);
        sizeSelector = (SizeSelector) findViewById(R.id.select_combo_size_selector);

        nextButton = findViewById(R.id.select_reward_food_button_next);
        nextButton.setOnClickListener(this::onNextClicked);

        itemContainer = (ViewGroup) findViewById(R.id.select_reward_food_container_section);
        scrollView = (NestedScrollView) findViewById(R.id.select_reward_food_scroll_view);
        // Scrolling keeps the selected tab in step with the visible section through
        // onScrollUpdateTab.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollUpdateTab);

        tabBar = (TabBarView) findViewById(R.id.select_reward_food_toolbar_tab_bar);
        tabBarDivider = findViewById(R.id.select_reward_food_toolbar_tab_bar_divider);
        // scale is pixels per dp; at density 2.5 the indicator margin is (int) 40.0 = 40 px and
        // its height (int) 12.5 = 12 px.
        float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                .getDisplayMetrics());
        tabBar.setIndicatorMargin((int) (16 * scale));
        tabBar.setIndicatorHeight((int) (5 * scale));
        tabBar.setIndicatorColor(ContextCompat.getColor(this, R.color.blue_shade));
        tabBar.setOnTabClickedListener(this::scrollToSection);
        View root = getWindow().getDecorView();
        // Insets are handled on the decor view, so topInset is filled once the system dispatches
        // insets to the window.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            return onApplyWindowInsets(root, view, insets);
        });

        // Attached before initialize so the presenter can call view methods while it initializes.
        presenter.attachView(this);

        // With no extras at all, initialize is never called and the screen keeps its empty layout.
        if (getIntent().getExtras() != null) {
            String id = getIntent().getExtras().getString("EXTRA_FOOD_ITEM");
            int step = getIntent().getExtras().getInt("EXTRA_STEP");
            boolean isEdit = getIntent().getExtras().getBoolean("EXTRA_EDIT_COMBO", false);
            String selectedItem = getIntent().getExtras().getString("EXTRA_SELECTED_ITEM");
            // -1 marks a launch that is not an edit of a bag item, since only startForEditCombo
            // supplies this extra.
            int bagIndex = getIntent().getExtras().getInt("EXTRA_BAG_ITEM_INDEX", -1);
            Offer offer = getIntent().getExtras().getParcelable("EXTRA_OFFER");
            boolean isEditItem  = getIntent().getExtras().getBoolean("EXTRA_EDIT_ITEM");
            presenter.initialize(id, step, isEdit, selectedItem, bagIndex,offer,isEditItem);
        }
    }

    /**
     * Paints the decor with a black-to-navigation-bar gradient and records the top inset; the
     * insets are returned unchanged, so child views still receive them.
     */
    private WindowInsetsCompat onApplyWindowInsets(View root, View v, WindowInsetsCompat insets) {
        int startColor = ContextCompat.getColor(this, R.color.black);
        int endColor = getWindow().getNavigationBarColor();
        GradientDrawable navBarGradient =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{startColor, endColor});
        navBarGradient.setCornerRadius(0f);
        root.setBackground(navBarGradient);
        topInset = insets.getSystemWindowInsetTop();
        return insets;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that finishes with code 111 is treated as a completed combo whatever the
        // request code, and its UPDATE_MODE is forwarded to this screen's caller; such a child
        // must attach an intent, since data is read directly.
        if (resultCode == 111) {
            boolean updateMode = data.getBooleanExtra("UPDATE_MODE", false);
            Intent intent = new Intent();
            intent.putExtra("UPDATE_MODE", updateMode);
            setResult(111, intent);
            finish();
        }
    }

    /**
     * Parks the customize button, size selector and next button at the bottom using whatever
     * topInset holds at this moment; the up animations later raise them from there.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        customizeButton.setY(ScreenUtils.getScreenHeight(this) - topInset);
        int toPoint = ScreenUtils.getScreenHeight(this) - topInset;
        sizeSelector.setY(toPoint);
        nextButton.setY(ScreenUtils.getScreenHeight(this) - topInset);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    private void onScrollUpdateTab() {
        // Until a section has added a tab, scrolling does nothing.
        if (tabBar.getTabCount() > 0) {
            int currentScrollY = scrollView.getScrollY();
            if (currentScrollY >= 0) {
                // Searches from the last section backward for the first top at or above the scroll
                // position; e.g. tops 0, 800 and 1600 with scrollY 1000 select tab 1.
                for (int i = sectionItems.size() - 1; i >= 0; i--) {
                    ComboItemView view = sectionItems.get(i);
                    if (currentScrollY >= view.getTop()) {
                        // A running indicator animation, such as one started by a tab tap, is left
                        // alone, but the loop still stops at the match.
                        if (!tabBar.isIndicatorAnimating()) {
                            tabBar.selectTab(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Indices past the list are ignored, and the jump to the section's top is instant, not a
     * smooth scroll.
     */
    private void scrollToSection(int section) {
        if (section < sectionItems.size()) {
            ComboItemView view = sectionItems.get(section);
            if (view != null) {
                int top = view.getTop();
                scrollView.scrollTo(0, top);
            }
        }
    }

    private void onUpClicked(View view) {
        presenter.onUpClicked();
    }

    private void onCustomizeClicked(View view) {
        presenter.onCustomizeClicked();
    }

    /**
     * Only DrinkSizeView widgets get a straw; the icon height is read now and used once the
     * scheduled delay has passed.
     */
    private void animateStrawToView(View view, long animationDuration) {
        if (view instanceof DrinkSizeView) {
            DrinkSizeView iconView = (DrinkSizeView) view;
            int strawY = iconView.getHeight();
            strawView.setVisibility(View.VISIBLE);
            scheduler.schedule(animationDuration, TimeUnit.MILLISECONDS, () -> {
                positionStrawView(strawY);
            });
        }
    }

    private void positionStrawView(int y) {
        ViewGroup.LayoutParams layoutParams = strawView.getLayoutParams();
        // Puts the straw at the selector height minus the icon height and the straw's own height,
        // plus 8 dp; e.g. 300 - 120 - 90 + 24 at density 3 = 114.
        strawView.setY(
                sizeSelector.getHeight() -
                        y -
                        strawView.getLayoutParams().height +
                        (8 * getResources().getDisplayMetrics().density));
        strawView.setMinimumHeight(100);
        // Reassigning the same params object together with requestLayout makes the straw measure
        // again before its animation starts.
        strawView.setLayoutParams(layoutParams);
        strawView.requestLayout();
        strawView.start();
    }

    /**
     * Attached only from the layout callback in showSizes, so selections made while the sizes are
     * rebuilt never reach the presenter.
     */
    SizeSelector.SizeSelectionListener sizeListener = new SizeSelector.SizeSelectionListener() {
        @Override
        public void onExpanding() {
            // Expanding the selector removes the straw, and a new one is drawn when a size is
            // picked.
            strawView.reverseAnimation();
            strawView.setVisibility(View.GONE);
        }

        @Override
        public void onSizeSelected(FoodItemSize size, View selectedView) {
            // The presenter is told about the size first, then the straw moves to the chosen
            // widget after a 500 ms delay, which is shorter than the 700 ms first reveal.
            presenter.onSizeSelected(size);
            animateStrawToView(selectedView, 500L);
        }
    };

    private void onNextClicked(View view) {
        presenter.onNextClicked();
    }

    /**
     * Dagger component for this screen: it reads its bindings from ActivityComponent and
     * ActivityModule, and onCreate builds it through the Factory.
     */
    @dagger.Component(dependencies = ActivityComponent.class, modules = ActivityModule.class)
    interface Component {
        void inject(SelectComboActivity activity);

        @dagger.Component.Factory
        interface Factory {
            Component create(ActivityComponent activityComponent);
        }
    }

    @Module
    static class ActivityModule {
        /**
         * An unscoped provider, so each injection that asks for CartModel gets a new instance.
         */
        @Provides
        CartModel provideCartModel() {
            return new CartModel();
        }
    }
}
