/*
 * Drives a nutrition screen for one menu item. loadNutrition shows the legal text, then either
 * loads the item's own plu or lists its sizes as variants and selects one; each selection fetches
 * that variant's nutrition from BffService. Backend callbacks are posted to the main thread, and a
 * result is shown only if its plu is still the one last requested, so a slow answer for an earlier
 * size cannot overwrite a later one. A failure for the current plu shows an empty nutrition list.
 * attachView must come before loadNutrition, which calls the view directly.
 */
package com.syrafen.privaria.ui.screen.foodnutrition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodItemSize;
import com.privaria.bff.mobile.client.model.FoodNutrient;
import com.privaria.bff.mobile.client.model.FoodNutritionInfo;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nutrition.FoodNutritionView;
import nutrition.NutritionItem;

/**
 * Nutrition of a menu item, by size: the sizes are shown as variants (the chosen one first
 * selected), and the nutrition of the selected variant's plu is fetched from the backend.
 */
public class FoodNutritionPresenter {
    private static final String TAG = "FoodNutritionPresenter";

    private final Context context;
    private final BffService bffService;
    /**
     * Backend callbacks may arrive off the main thread, so every view update is posted through
     * this handler.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<FoodVariant> variants = new ArrayList<>();
    @Nullable
    private FoodNutritionView view;
    /**
     * Index into variants of the marked variant, or -1 before any is chosen.
     */
    private int selected = -1;
    @Nullable
    private String loadingPlu;

    @Inject
    public FoodNutritionPresenter(Context context, BffService bffService) {
        this.context = context;
        this.bffService = bffService;
    }

    public void attachView(FoodNutritionView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadNutrition(FoodItem foodItem, @Nullable FoodItemSize selectedSize) {
        view.showLegalText(context.getString(R.string.food_nutrition_legal));
        variants.clear();
        if (!foodItem.isSized()) {
            view.hideVariants();
            load(foodItem.getPlu());
            return;
        }
        // Falls back to the item's default size. With neither, no variant matches and the first
        // one is selected below.
        FoodItemSize chosen = selectedSize != null ? selectedSize : foodItem.getDefaultSize();
        for (FoodItemSize size : foodItem.getSizes()) {
            variants.add(new FoodVariant(size.getName(), size.getPlu()));
            // Sizes are matched by id. Example: sizes Small, Medium and Large with Medium chosen
            // give selected 1.
            if (chosen != null && size.getId().equals(chosen.getId())) {
                selected = variants.size() - 1;
            }
        }
        view.showVariants(variants);
        view.showVariantList();
        select(selected >= 0 ? selected : 0);
    }

    void onVariantClicked(int position) {
        // Ignores taps outside the list, such as a -1 position from a row being removed, and taps
        // on the variant already selected, so no repeat request is sent.
        if (position >= 0 && position < variants.size() && position != selected) {
            select(position);
        }
    }

    private void select(int position) {
        int previous = selected;
        // Unmarks and redraws the previous row, if any, before marking the new one, so only one
        // variant carries the selected flag.
        if (previous >= 0 && previous < variants.size()) {
            variants.get(previous).setSelected(false);
            view.refreshVariant(previous);
        }
        selected = position;
        variants.get(position).setSelected(true);
        view.refreshVariant(position);
        load(variants.get(position).getPlu());
    }

    private void load(String plu) {
        loadingPlu = plu;
        bffService.getNutritionInfo2(plu, new BffService.ResultCallback<FoodNutritionInfo>() {
            @Override
            public void onResult(FoodNutritionInfo result) {
                mainThread.post(() -> {
                    // Example: Small is tapped, then Large before Small's answer arrives;
                    // loadingPlu now holds Large's plu, so Small's answer is skipped.
                    if (plu.equals(loadingPlu)) {
                        show(result);
                    }
                });
            }

            @Override
            public void onContractError(BffService.Contract.ContractException error) {
                failed(plu);
            }

            @Override
            public void onNetworkError() {
                failed(plu);
            }

            @Override
            public void onError(Throwable error) {
                failed(plu);
            }
        });
    }

    private void failed(String plu) {
        Logger.warn(TAG, "no nutrition for " + plu);
        mainThread.post(() -> {
            if (plu.equals(loadingPlu)) {
                show(null);
            }
        });
    }

    private void show(@Nullable FoodNutritionInfo info) {
        if (view == null) {
            return;
        }
        List<NutritionItem> rows = new ArrayList<>();
        // A null info, which is what a failure passes, or a missing nutrient list gives an empty
        // row list that clears the shown rows.
        if (info != null && info.getNutrients() != null) {
            for (FoodNutrient nutrient : info.getNutrients()) {
                // Value and units are joined by a space: 12 and g give "12 g", and with no units
                // just "12".
                String amount = nutrient.getValue() + (nutrient.getUnits() != null ? " " + nutrient.getUnits() : "");
                rows.add(new NutritionItem(nutrient.getName(), amount, nutrient.getPercentDv()));
            }
        }
        view.showNutritionItems(rows);
    }

    /** The full nutrition information is a web page; the screen opens it. */
    public void onNutritionalLinkClicked() {
        view.showToast(context.getString(R.string.food_nutrition_info_url));
    }
}
