/*
 * Shows nutrition details for one food item: a three-column grid of size variants, a list of
 * nutrition rows, a legal text and a tappable nutrition link. start packs the item and the chosen
 * size into the intent. onCreate builds both recyclers, reads the two extras back and, after
 * attachView, hands them to the injected presenter through loadNutrition. The presenter then fills
 * the screen through the FoodNutritionView methods below, and taps on the link are forwarded to
 * it.
 */
package com.syrafen.privaria.ui.screen.foodnutrition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;

import java.util.List;

import nutrition.NutritionItemAdapter;
import nutrition.NutritionItem;
import nutrition.FoodNutritionView;
import base.BaseActivity;
import util.ActivityUtils;

import javax.inject.Inject;

public class OrderAheadFoodNutritionActivity extends BaseActivity implements FoodNutritionView {

    @Inject
    FoodNutritionPresenter presenter;

    private TextView legalText;
    private TextView nutritionalLink;
    private FoodVariantAdapter variantAdapter;
    private RecyclerView variantRecycler;
    private NutritionItemAdapter nutritionItemAdapter;

    /**
     * onCreate reads the extras back under these same two keys; only a missing item aborts the
     * screen, and the selected size may be null.
     */
    public static void start(Activity activity, FoodItem item, FoodItemSize selectedSize) {
        Intent intent = new Intent(activity, OrderAheadFoodNutritionActivity.class);
        intent.putExtra("EXTRA_FOOD_ITEM", item);
        intent.putExtra("EXTRA_SELECTED_SIZE", selectedSize);

        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter field is already set when it is
        // handed to the variant adapter further down.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_nutrition);
        transitionType = "PUSH";

        legalText = findViewById(R.id.food_nutrition_text_legal);
        nutritionalLink = findViewById(R.id.nutritional_link);
        nutritionalLink.setOnClickListener(this::onLinkClicked);

        variantRecycler = findViewById(R.id.food_nutrition_recycler_variant);
        // Change animations are turned off so that notifyItemChanged from refreshVariant rebinds
        // one cell in place instead of cross-fading it.
        SimpleItemAnimator variantAnim = (SimpleItemAnimator) variantRecycler.getItemAnimator();
        variantAnim.setSupportsChangeAnimations(false);
        variantRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager variantLayout = new GridLayoutManager(this, 3);
        variantRecycler.setLayoutManager(variantLayout);
        // The variant adapter receives the presenter itself, which is why injection has to happen
        // before this line.
        variantAdapter = new FoodVariantAdapter(presenter);
        variantRecycler.setAdapter(variantAdapter);

        RecyclerView itemRecycler = findViewById(R.id.food_nutrition_recycler_items);
        itemRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager itemLayout = new LinearLayoutManager(this);
        itemRecycler.setLayoutManager(itemLayout);
        nutritionItemAdapter = new NutritionItemAdapter();
        itemRecycler.setAdapter(nutritionItemAdapter);

        FoodItem foodItem = getIntent().getExtras().getParcelable("EXTRA_FOOD_ITEM");
        FoodItemSize selectedSize = getIntent().getExtras().getParcelable("EXTRA_SELECTED_SIZE");
        // Without a food item there is nothing to show, so the user is sent to the landing screen
        // and the presenter is never attached or asked to load.
        if (foodItem == null) {
            App.openLanding(this, null);
            finish();
            return;
        }

        presenter.attachView(this);
        presenter.loadNutrition(foodItem, selectedSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showVariants(List<FoodVariant> variants) {
        variantAdapter.setItems(variants);
        variantAdapter.notifyDataSetChanged();
    }

    @Override
    public void showVariantList() {
        variantRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVariants() {
        variantRecycler.setVisibility(View.GONE);
    }

    @Override
    public void refreshVariant(int position) {
        variantAdapter.notifyItemChanged(position);
    }

    @Override
    public void showNutritionItems(List<NutritionItem> items) {
        // Clearing before adding makes each call a full replacement, so repeated loads never
        // append duplicate rows.
        nutritionItemAdapter.clearItems();
        nutritionItemAdapter.addItems(items);
        nutritionItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLegalText(String legalRequirement) {
        legalText.setText(legalRequirement);
    }

    private void onLinkClicked(View view) {
        presenter.onNutritionalLinkClicked();
    }

    @Override
    public void showToast(String message) {
        ActivityUtils.openUrl(getApplicationContext(), message);
    }
}
