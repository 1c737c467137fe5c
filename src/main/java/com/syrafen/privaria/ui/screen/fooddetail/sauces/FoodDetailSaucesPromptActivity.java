/*
 * Shows sauce choices for a food item as modifier sections stacked in a container, with the
 * injected presenter loading the item and reacting to selections. Each section reports selection
 * changes to the presenter, which switches the add button between the add-to-order and
 * add-without-sauce labels. Callers launch it with startPrompt, passing the item id, category,
 * quantity and edit flag, which onCreate hands to presenter.load. Injection happens before
 * super.onCreate, and the presenter is attached before it loads.
 */
package com.syrafen.privaria.ui.screen.fooddetail.sauces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatment;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.ui.screen.fooddetail.combos.SelectComboActivity;
import com.syrafen.privaria.ui.widget.SonicButtonView;
import com.privaria.bff.mobile.client.model.FoodItem;
import com.privaria.bff.mobile.client.model.FoodModifierSection;

import core.common.app.ui.element.modifier.ModifierSectionView;

import base.BaseActivity;

import saucesprompt.SaucesPromptView;
import saucesprompt.SaucesPromptPresenter;
import injection.SaucesComponent;

import javax.inject.Inject;

public class FoodDetailSaucesPromptActivity
        extends BaseActivity
        implements SaucesPromptView {

    private static final String EXTRA_FOOD_ITEM = "extra_food_item";
    private static final String EXTRA_FOOD_ITEM_CATEGORY = "extra_food_item_category";
    private static final String EXTRA_FOOD_ITEM_QUANTITY = "extra_food_item_quantity";
    private static final String EXTRA_EDIT_ITEM = "EXTRA_EDIT_ITEM";

    private ViewGroup container;

    private SonicButtonView addButton;

    /**
     * Holds the app's ActivityComponent typed as SaucesComponent; addSection uses it to inject
     * each new section view.
     */
    private SaucesComponent saucesComponent;

    /**
     * Set in onTreatmentLoaded and read when each section is set up; sections added earlier are
     * set up with false.
     */
    private boolean newItemIndicatorEnabled = false;

    @Inject
    SaucesPromptPresenter presenter;

    public static void startPrompt(
            Activity activity,
            String foodItem,
            String foodItemCategory,
            int quantity,
            boolean isEditItem){

        Intent intent = new Intent(activity, FoodDetailSaucesPromptActivity.class);
        intent.putExtra(EXTRA_FOOD_ITEM, foodItem);
        intent.putExtra(EXTRA_FOOD_ITEM_CATEGORY, foodItemCategory);
        intent.putExtra(EXTRA_FOOD_ITEM_QUANTITY, quantity);
        intent.putExtra(EXTRA_EDIT_ITEM, isEditItem);
        // The screen is started with FLAG_ACTIVITY_NEW_TASK in addition to the usual push
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        applyTransition(activity, "PUSH");
    }

    /**
     * Each section is injected before setup and getPresenter are used; its selection listener
     * forwards every change to the presenter, and the view is appended after the existing
     * sections.
     */
    @Override
    public void addSection(final FoodModifierSection section, FoodItem foodItem) {

        final ModifierSectionView sectionView = new ModifierSectionView(this);

        saucesComponent.bind(sectionView);

        sectionView.setup(newItemIndicatorEnabled, foodItem);

        sectionView.getPresenter().setSection(section);

        sectionView.setItemSelectionChangeListener(this::onItemSelectionChanged);

        container.addView(sectionView, container.getChildCount());
    }

    @Override
    public void openDashboard() {
        // The transition type is changed to MODAL before the dashboard starts.
        transitionType = "MODAL";
        DashboardActivity.startDefault(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component is stored before injection so addSection can bind section views as soon as
        // the presenter starts adding them.
        saucesComponent = getApp().getAppComponent().getActivityComponent();

        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_detail_sauces_prompt);

        // toolbar is not declared in this class; it comes from BaseActivity and is titled after
        // setContentView.
        toolbar.setTitle(getString(R.string.order_ahead_food_detail_sauce_title));

        container = findViewById(R.id.food_detail_sauces_container);

        addButton = findViewById(R.id.food_detail_sauces_add_button);
        addButton.setOnClickListener(this::onAddClicked);

        presenter.attach(this);

        // Absent extras reach the presenter as null strings, quantity 0 and edit flag false.
        presenter.load(getIntent().getStringExtra(EXTRA_FOOD_ITEM),
                getIntent().getStringExtra(EXTRA_FOOD_ITEM_CATEGORY),
                getIntent().getIntExtra(EXTRA_FOOD_ITEM_QUANTITY, 0),
                getIntent().getBooleanExtra(EXTRA_EDIT_ITEM, false));
    }

    private void onItemSelectionChanged() {
        presenter.onSelectionChanged();
    }

    private void onAddClicked(View v) {
        presenter.onAddClicked();
    }

    @Override
    public void startWithFoodItem(String id, String category, int step, boolean isEditItem) {
        SelectComboActivity.startWithFoodItem(this, id, category, step, isEditItem);
    }

    @Override
    public void showAddWithoutSauce() {
        addButton.setText(getString(R.string.order_ahead_food_detail_sause_add_to_order_whithout_sauce));
    }

    @Override
    public void showAddToOrder() {
        addButton.setText(getString(R.string.order_ahead_food_detail_sause_add_to_order));
    }

    /**
     * Only the new-item indicator flag is read; this screen takes no other split flags.
     */
    @Override
    protected void onTreatmentLoaded(SplitTreatment splitTreatment) {
        newItemIndicatorEnabled = splitTreatment.isNewItemStatusIndicatorEnabled();
    }
}
