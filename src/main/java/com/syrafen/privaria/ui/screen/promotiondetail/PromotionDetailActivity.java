/*
 * Shows one promotion, passed in as a parcelable extra, with an image sized to its view, a
 * legal-text bottom sheet and an optional redeem button. The activity reports events to the
 * presenter (image laid out, sheet state changed, legal toggle clicked, redeem clicked), and the
 * presenter drives the screen back through the setter methods, expand/collapse, image loading and
 * navigation. As the sheet slides, the content container moves up in step with it. The screen can
 * end by returning a deeplink URI to its caller or by opening a food detail screen, whose result
 * codes 115 and 111 are forwarded to handleChildResult.
 */
package com.syrafen.privaria.ui.screen.promotiondetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syrafen.privaria.R;
import com.syrafen.privaria.promotions.PromotionItem;
import com.syrafen.privaria.ui.screen.fooddetail.OrderAheadFoodDetailActivity;
import com.syrafen.privaria.ui.widget.SonicButtonView;
import com.privaria.bff.mobile.client.model.FoodItem;

import base.BaseActivity;
import javax.inject.Inject;
import images.ImageUrlBuilder;
import promotion.PromotionDetailPresenter;
import promotion.PromotionDetailView;
import com.syrafen.privaria.util.Logger;

public class PromotionDetailActivity extends BaseActivity implements PromotionDetailView {
    @Inject
    PromotionDetailPresenter presenter;

    @Inject
    ImageUrlBuilder imageUrlBuilder;

    private ViewGroup legalContainer;
    private ImageView image;
    private TextView legalText;
    private BottomSheetBehavior bottomSheet;
    private ImageView toggleIcon;
    private TextView toggleText;
    private SonicButtonView redeemButton;

    public static void start(Activity activity, PromotionItem promotionItem) {
        final Intent intent = new Intent(activity, PromotionDetailActivity.class);
        intent.putExtra("EXTRA_PROMOTION_ITEM", promotionItem);
        // Request code 103 lets the caller match the deeplink result that finishWithDeeplink sends
        // back.
        activity.startActivityForResult(intent, 103);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two child result codes are acted on; every other result is ignored here.
        if (resultCode == 115 || resultCode == 111) {
            handleChildResult();
        }
    }

    @Override
    public void finishWithDeeplink(final Uri uri) {
        final Intent intent = new Intent();
        // The URI is sent back as a string under DEEPLINK_URI with result code 104.
        intent.putExtra("DEEPLINK_URI", uri.toString());
        setResult(104, intent);
        finish();
    }

    @Override
    public void openFoodDetail(final FoodItem foodItem, final String dealId, final boolean fetchDeal,
                               final String[] selections) {
        // Only the food item, deal id, fetch flag and selections come from the presenter; every
        // other argument is fixed for this entry point.
        OrderAheadFoodDetailActivity.startForResult(
                this,
                null,
                foodItem,
                null,
                dealId,
                fetchDeal,
                selections,
                false,
                false,
                -1,
                false
        );
    }

    @Override
    public void showFullscreenImage(final PromotionItem promotionItem) {
        // Uses the image view's measured size, which is zero before layout; the presenter learns
        // about layout through onImageLayout, set up in onCreate.
        final String fullscreenUrl = imageUrlBuilder.getFullscreenImageUrl(promotionItem, image.getWidth(), image.getHeight());
        Logger.debug(TAG, "Promotion fullscreen image url: " + fullscreenUrl);
        Glide.with(this).load(fullscreenUrl).into(image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        transitionType = "MODAL";

        final PromotionItem promotionItem;
        // Without extras the promotion item is null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            promotionItem = getIntent().getExtras().getParcelable("EXTRA_PROMOTION_ITEM");
        } else {
            promotionItem = null;
        }

        // Set up the legal bottom sheet.
        final ViewGroup legalSheet = findViewById(R.id.promotion_detail_container_legal);
        legalContainer = findViewById(R.id.promotion_detail_container_content);

        // Set up the promotion image.
        image = findViewById(R.id.promotion_detail_image);
        // The listener removes itself after its first call, so the presenter is told about image
        // layout once, when the view has real dimensions.
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.onImageLayout();
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        legalText = findViewById(R.id.promotion_detail_text_legal);

        // BottomSheetBehavior.from throws if the legal sheet's layout params do not carry a
        // BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(legalSheet);
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                presenter.onSheetStateChanged(newState);
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
                // Move the content up as the legal sheet slides open.
                final float finalY = 0 - ((legalSheet.getHeight() - bottomSheet.getPeekHeight()) * slideOffset);
                // With a sheet 600 px tall, peek 100 px and slideOffset 0.5, finalY is -(500 ×
                // 0.5) = -250; collapsed (0) leaves the content at 0 and fully expanded (1) lifts
                // it by the whole 500 px.
                legalContainer.setY(finalY);
            }
        });

        final View legalToggle = findViewById(R.id.promotion_detail_container_toggle_legal);
        legalToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the sheet's current state so the presenter can choose between expandLegal
                // and collapseLegal.
                presenter.onLegalToggleClicked(bottomSheet.getState());
            }
        });

        toggleIcon = findViewById(R.id.promotion_detail_image_toggle_legal);
        toggleText = findViewById(R.id.promotion_detail_text_toggle_legal);

        redeemButton = findViewById(R.id.promotion_detail_button_redeem);
        // The lambda captures the item from the intent, so redeem always uses that promotion's
        // button link.
        redeemButton.setOnClickListener(view -> onRedeemClicked(promotionItem, view));
        // The button is made visible only when the item has non-empty button text; otherwise it
        // keeps the visibility set in the layout.
        if ((promotionItem.getButtonText() != null) && !promotionItem.getButtonText().isEmpty()) {
            redeemButton.setText(promotionItem.getButtonText());
            redeemButton.setVisibility(View.VISIBLE);
        }

        // The view is attached before the item is handed over, so the presenter can call back into
        // this screen as soon as it receives the item.
        presenter.attachView(this);
        presenter.setPromotionItem(promotionItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void setLegalText(final String legalText) {
        this.legalText.setText(legalText);
    }

    @Override
    public void setToggleText(int toggleText) {
        // The int is a string resource id, which TextView.setText(int) resolves.
        this.toggleText.setText(toggleText);
    }

    @Override
    public void setToggleIcon(final int icon) {
        toggleIcon.setImageResource(icon);
    }

    @Override
    public void setToggleTextColor(final int colorRes) {
        // Resolving a ColorStateList rather than a single color lets the text color follow the
        // view's state.
        toggleText.setTextColor(ContextCompat.getColorStateList(this, colorRes));
    }

    @Override
    public void setToggleTint(final int tint) {
        // The tint is a color resource id resolved to one color and applied as a color filter on
        // the icon.
        toggleIcon.setColorFilter(ContextCompat.getColor(this, tint));
    }

    @Override
    public void setNavigationButton(final int navigationButton) {
        toolbar.setUpButton(navigationButton);
    }

    @Override
    public void expandLegal() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void collapseLegal() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void onRedeemClicked(final PromotionItem promotion, final View v) {
        // The button link is parsed into a Uri and the presenter decides what to do with it, such
        // as finishing with a deeplink.
        presenter.redeem(Uri.parse(promotion.getButtonLink()));
    }
}
