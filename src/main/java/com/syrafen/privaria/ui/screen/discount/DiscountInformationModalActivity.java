package com.syrafen.privaria.ui.screen.discount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.DefaultInformationWidget;
import com.privaria.bff.mobile.client.cloudinary.CloudinaryImage;

import javax.inject.Inject;

import base.BaseActivity;

import discountinfo.DiscountInformationPresenter;
import discountinfo.DiscountInformationView;

/**
 * Activity that displays additional information about a discount in a modal screen.
 */
public class DiscountInformationModalActivity extends BaseActivity implements DiscountInformationView {

    @Inject
    DiscountInformationPresenter presenter;

    private DefaultInformationWidget informationWidget;

    /**
     * Launches the modal for a specific food category.
     *
     * @param context          the context to launch the modal on
     * @param foodCategoryId the food category identifier to display information for
     */
    public static void startWithFoodCategory(Activity context, String foodCategoryId) {
        // This intent differs from start() only by the foodCategoryId extra. start() sends no
        // extras, so the presenter reads an intent without that key.
        Intent launcher = new Intent(context, DiscountInformationModalActivity.class);
        launcher.putExtra("foodCategoryId", foodCategoryId);
        context.startActivity(launcher);
        // Both launchers use the same "MODAL" transition name, which onCreate also stores as
        // transitionType.
        applyTransition(context, "MODAL");
    }

    /**
     * Launches the modal without a food category.
     *
     * @param context the context to launch the modal on
     */
    public static void start(Activity context) {
        Intent launcher = new Intent(context, DiscountInformationModalActivity.class);
        context.startActivity(launcher);
        applyTransition(context, "MODAL");
    }

    /**
     * Perform injection
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the presenter field is already set when the rest
        // of onCreate uses it.
        getApp().getAppComponent()
                .getActivityComponent()
                .inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_information_modal);

        // The widget must be found before loadFromIntent, since showInformation writes straight
        // into informationWidget and the presenter may call it while loading.
        this.informationWidget = findViewById(R.id.discount_information_widget);
        informationWidget.setOnCtaClickListener(this::onCtaClicked);
        informationWidget.setOnCloseClickListener(this::onCloseClicked);

        presenter.attachView(this);
        presenter.loadFromIntent(getIntent());

        transitionType = "MODAL";
    }

    /**
     * Click handler for the CTA
     *
     * @param v the view, not used
     */
    private void onCtaClicked(View v) {
        // The CTA and the close button both just finish the modal; neither reports anything to the
        // presenter.
        finish();
    }

    /**
     * Close handler, called when the user presses the close button on the widget
     *
     * @param v the view, not used
     */
    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Show information on the modal
     *
     * @param title the title text
     * @param body the body text
     * @param cta the CTA text
     * @param thumbnail the thumbnail, if one is available
     */
    @Override
    public void showInformation(String title, String body, String cta, CloudinaryImage thumbnail) {
        this.informationWidget.populate(title, body, cta, thumbnail);
    }
}
