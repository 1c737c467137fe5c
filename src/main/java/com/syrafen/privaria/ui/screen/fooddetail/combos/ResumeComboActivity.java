/*
 * Shows a summary of a combo bag item. An injected presenter fills the screen through the
 * ResumeComboView callbacks: name, calories, colors, the combo item list and the food image. The
 * activity itself only binds views, forwards clicks and opens the next screens. onCreate injects
 * dependencies, binds views, attaches the presenter and calls loadCombo with flags from the
 * intent, and a child result with code 111 triggers the same reload. A scroll listener fades a
 * compact toolbar in and out, and the food image view reports its first layout to the presenter so
 * the image URL can be built from a measured size.
 */
package com.syrafen.privaria.ui.screen.fooddetail.combos;

import resumecombo.ComboResumeAdapter;
import resumecombo.ResumeComboPresenter;
import resumecombo.ResumeComboView;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.bag.BagItem;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity;
import com.syrafen.privaria.ui.screen.foodnutrition.OrderAheadFoodNutritionActivity;
import com.syrafen.privaria.ui.widget.OrderAheadFoodDetailHeader;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodMenu;

import java.util.List;

import javax.inject.Inject;

import com.syrafen.privaria.util.Logger;

import base.BaseActivity;

import images.ImageUrlBuilder;

public class ResumeComboActivity extends BaseActivity implements ResumeComboView {
    @Inject
    ResumeComboPresenter presenter;

    @Inject
    ImageUrlBuilder imageUrlBuilder;

    private RecyclerView categoryList;

    private View imageLoading;
    private TextView nameText;
    private TextView scrollToolbarNameText;
    private View scrollToolbar;
    private OrderAheadFoodDetailHeader header;
    private View nextButton;
    private NestedScrollView scrollView;
    private TextView caloriesText;
    private ImageView scrollToTopButton;
    private ImageView foodImage;
    private View colorPanel;

    /**
     * Remembers the last state requested from setToolbarVisible, so repeated scroll events with
     * the same outcome return early instead of restarting the fade.
     */
    private boolean isToolbarVisible = false;

    /**
     * Offset from the previous scroll event; onScrollChanged compares against it to skip the
     * height check when an event arrives without the offset changing.
     */
    private int lastScrollY = 0;

    /**
     * Read from the "item_index" extra and -1 when absent, as with startEdit, which never puts it;
     * forwarded unchanged to the food detail and combo selection screens.
     */
    private int itemIndex;

    /**
     * Measures how far the bottom of the last child lies below the visible area. Example: density
     * 2.0 gives a 16 px threshold; content bottom 2000, view height 1200 and scrollY 790 give diff
     * 10, so the toolbar shows even though scrollY may be below its height.
     */
    private void onScrollChanged(DisplayMetrics metrics) {
        int scrollY = scrollView.getScrollY();
        int scrollToolbarHeight = scrollToolbar.getHeight();

        View contentView = scrollView.getChildAt(
                scrollView.getChildCount() - 1);
        int diff = (contentView.getBottom() - (scrollView.getHeight() + scrollView
                .getScrollY()));

        // Near the bottom the toolbar is forced on, because short content may never scroll past
        // the toolbar height.
        if (diff <= 8 * metrics.density) {
            // We're at the bottom of the scroll view
            setToolbarVisible(true);
        } else {
            // Away from the bottom, the toolbar shows once the scroll offset is at least the
            // toolbar's own height.
            if (lastScrollY != scrollY) {
                setToolbarVisible(scrollY >= scrollToolbarHeight);
            }
        }

        lastScrollY = scrollY;
    }

    /**
     * The view is made VISIBLE before a fade-in so the alpha change can be seen, and hidden only
     * after a fade-out ends so it stays drawn while fading.
     */
    private void setToolbarVisible(final boolean visible) {
        if (visible != isToolbarVisible) {
            isToolbarVisible = visible;
            if (visible) {
                scrollToolbar.setVisibility(View.VISIBLE);
            }

            // A 100 ms accelerating alpha fade; the listener captures this call's visible flag to
            // decide what to do when the animation ends.
            scrollToolbar.animate().alpha(visible ? 1.0f : 0.0f).setDuration(100).setInterpolator(new AccelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!visible) {
                        // INVISIBLE rather than GONE keeps the toolbar's layout space, so
                        // getHeight still returns its real height for the threshold in
                        // onScrollChanged.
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
    }

    /**
     * Opens the screen for one bag item; the index lands in itemIndex, and the PUSH transition is
     * applied after startActivity.
     */
    public static void start(Activity activity, boolean isModal, int itemIndex) {
        Intent intent = new Intent(activity, ResumeComboActivity.class);
        intent.putExtra("update_mode", isModal);
        intent.putExtra("item_index", itemIndex);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    /**
     * Opens the screen with the EDIT_ITEM flag instead of an index, so itemIndex stays -1 on the
     * new screen.
     */
    public static void startEdit(Activity activity, boolean isModal, boolean editItem) {
        Intent intent = new Intent(activity, ResumeComboActivity.class);
        intent.putExtra("update_mode", isModal);
        intent.putExtra("EDIT_ITEM", editItem);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    public void setItemName(String name) {
        nameText.setText(name);
        scrollToolbarNameText.setText(name);
    }

    @Override
    public void showComboItems(BagItem bagItem, List<BagItem> comboItems,FoodMenu foodMenu) {
        // Each call builds a new adapter and layout manager, replacing whatever list was shown
        // before.
        ComboResumeAdapter comboAdapter = new ComboResumeAdapter(bagItem,comboItems, ResumeComboActivity.this,presenter,foodMenu);
        categoryList.setLayoutManager(new LinearLayoutManager(ResumeComboActivity.this));
        categoryList.setAdapter(comboAdapter);
    }

    @Override
    public void openDashboard() {
        // The inherited transitionType is switched to MODAL before the dashboard opens.
        transitionType = "MODAL";
        DashboardActivity.startDefault(ResumeComboActivity.this);
    }

    @Override
    public void setCalories(String calories) {
        // The number is formatted by a string resource with a unit, and the drawable padding
        // restores the spacing that clearCalories zeroes.
        String caloriesUnitText = getString(R.string.food_menu_calories_unit, calories);
        caloriesText.setText(caloriesUnitText);
        caloriesText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.food_detail_calories_drawable_padding));
        caloriesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyColors(int startColor, int endColor) {
        toolbar.setUpButtonColor(endColor);

        scrollToolbarNameText.setTextColor(endColor);
        scrollToTopButton.setColorFilter(endColor);
        header.setColor(startColor);
        colorPanel.setBackgroundColor(startColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 111 is handled; the reload takes its flags from the result intent's
        // "UPDATE_MODE" and "EDIT_ITEM" extras, not from this screen's launch intent.
        if (resultCode == 111) {
            boolean isModal = data.getBooleanExtra("UPDATE_MODE", false);
            boolean editItem = data.getBooleanExtra("EDIT_ITEM", false);
            presenter.loadCombo(isModal, editItem);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so presenter and imageUrlBuilder are already set
        // when the base class setup runs.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resume_combo);

        toolbar.setTitle("");

        categoryList = (RecyclerView) findViewById(R.id.combo_resume_category_list);
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        categoryList.setNestedScrollingEnabled(false);
        imageLoading = findViewById(R.id.order_ahead_food_detail_image_loading);
        nameText = (TextView) findViewById(R.id.order_ahead_food_detail_text_name);
        scrollToolbarNameText = (TextView) findViewById(R.id.order_ahead_food_detail_scroll_toolbar_item_name);
        scrollToolbar = findViewById(R.id.order_ahead_food_detail_scroll_toolbar);
        colorPanel = scrollToolbar.findViewById(R.id.order_ahead_food_detail_scroll_toolbar_color_panel);
        header = (OrderAheadFoodDetailHeader) findViewById(R.id.order_ahead_food_detail_header);

        nextButton = findViewById(R.id.order_ahead_food_detail_button_next_step);
        nextButton.setOnClickListener(this::onNextClicked);

        scrollView = (NestedScrollView) findViewById(R.id.order_ahead_scroll_view);

        caloriesText = (TextView) findViewById(R.id.order_ahead_food_detail_text_calories);
        caloriesText.setOnClickListener(this::onCaloriesClicked);

        scrollToTopButton = (ImageView) findViewById(R.id.order_ahead_food_detail_scroll_to_top_button);
        scrollToTopButton.setOnClickListener(this::onScrollToTopClicked);

        // Posted to the main thread so the reset runs after the pending layout pass rather than
        // before the content exists.
        scrollToTopSafely();

        // Display metrics are read once and captured by the scroll listener for the bottom
        // threshold.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            onScrollChanged(metrics);
        });

        foodImage = (ImageView) findViewById(R.id.order_ahead_food_detail_image_food);
        // The listener removes itself after the first global layout, so the presenter is told
        // exactly once, when the image view has a size.
        foodImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.onFoodImageLaidOut();
                foodImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The view is attached before loadCombo so the presenter's callbacks have a target.
        presenter.attachView(this);
        boolean isUpdateMode = getIntent().getBooleanExtra("update_mode", false);
        boolean editItem = getIntent().getBooleanExtra("EDIT_ITEM", false);
        itemIndex = getIntent().getIntExtra("item_index",-1);
        presenter.loadCombo(isUpdateMode, editItem);
    }

    @Override
    public void loadFoodImage(FoodItem foodItem) {
        // The URL is sized from the view's measured width and height, which are 0 before layout.
        String url = imageUrlBuilder.buildUrl(foodItem, foodImage.getWidth(), foodImage.getHeight());
        // Without a URL no request is made and only the loading indicator is hidden.
        if (url != null) {
            foodImage.setVisibility(View.VISIBLE);
            Logger.debug(tag, "Order ahead food detail image: " + url);
            Glide.with(ResumeComboActivity.this)
                    .load(url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.error(tag, "Error loading food item image: " + e.getMessage());
                            presenter.onFoodImageError();
                            // Both callbacks return false, so Glide still performs its default
                            // handling of the target after the presenter is notified.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            presenter.onFoodImageLoaded();
                            return false;
                        }
                    }).into(foodImage);
        } else {
            hideLoading();
        }
    }

    @Override
    public void clearCalories() {
        // The field stays visible but empty with zero drawable padding, unlike setCalories, which
        // fills it and restores the padding.
        caloriesText.setText("");
        caloriesText.setCompoundDrawablePadding(0);
        caloriesText.setVisibility(View.VISIBLE);
    }



    private void onNextClicked(View view) {
        presenter.onNextClicked();
    }

    private void onCaloriesClicked(View view) {
        presenter.onCaloriesClicked();
    }

    /**
     * The scroll-to-top button reuses the posted reset used at startup.
     */
    private void onScrollToTopClicked(View view) {
        scrollToTopSafely();
    }

    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    private void scrollToTopSafely() {
        // mainThread is inherited; posting delays scrollToTop until the current message finishes.
        mainThread.post(this::scrollToTop);
    }

    @Override
    public void openFoodDetail(BagItem bagItem,FoodItem foodItem, String selectedComboCode, boolean isUpdateMode, String itemCode, String[] comboItemIds) {
        // itemIndex from the launch intent is forwarded so the detail screen can refer to the same
        // bag entry.
        OrderAheadFoodDetailActivity.startForResult(this, bagItem, foodItem, itemCode, selectedComboCode, isUpdateMode, comboItemIds, true, false, itemIndex,false);
    }

    @Override
    public void openNutrition(FoodItem foodItem, FoodItemSize selectedSize) {
        OrderAheadFoodNutritionActivity.start(this, foodItem, selectedSize);
    }

    @Override
    public void hideLoading() {
        imageLoading.setVisibility(View.GONE);
    }


    @Override
    public void openSelectCombo(String menuItemCode, String selectedItemCode,int quantity,String slotCode) {
        // The combo selection screen opens in edit mode (the true argument) for the given slot,
        // again carrying itemIndex.
        SelectComboActivity.startForEditCombo(ResumeComboActivity.this,menuItemCode,selectedItemCode,quantity,true,slotCode,itemIndex);
    }

    @Override
    public void setUpButton(int backIcon) {
        toolbar.setUpButton(backIcon);
    }
}
