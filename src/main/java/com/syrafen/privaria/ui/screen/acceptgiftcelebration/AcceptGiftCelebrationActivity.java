/*
 * Shows the celebration after a gift is accepted. onCreate reads the Gift parcelable from the
 * intent and hands it to an injected presenter. The presenter drives the view through the setters
 * here (message, sender name and visibility, card image) and, once the first layout is done,
 * through onViewReady. The card image is loaded with Glide from a URL sized by a dimension
 * resource and rounded with a corner radius from ImageUrlBuilder. The CTA button reports to the
 * presenter, which can open the dashboard and close this screen.
 */
package com.syrafen.privaria.ui.screen.acceptgiftcelebration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.privaria.bff.mobile.client.model.Gift;

import javax.inject.Inject;

import base.BaseActivity;

import images.ImageUrlBuilder;
import u9.AcceptGiftCelebrationPresenter;
import u9.AcceptGiftCelebrationView;
import transformations.ImageTransformation;

import zc.ConfettiUtils;

public class AcceptGiftCelebrationActivity extends BaseActivity implements AcceptGiftCelebrationView {

    /**
     * Unlike the other start helpers, no transition is applied here; the Gift is passed as a
     * parcelable extra, matching how onCreate reads it.
     */
    public static void start(Context context, Gift gift) {
        Intent intent = new Intent(context, AcceptGiftCelebrationActivity.class);
        intent.putExtra(EXTRA_GIFT, gift);
        context.startActivity(intent);
    }

    private static final String EXTRA_GIFT = "EXTRA_GIFT";

    @Override
    public void setMessage(String s) {
        messageText.setText(s);
    }

    @Override
    public void showSenderInfo() {
        senderNameText.setVisibility(View.VISIBLE);
        fromText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSenderInfo() {
        senderNameText.setVisibility(View.GONE);
        fromText.setVisibility(View.GONE);
    }

    @Override
    public void setSenderName(String senderName) {
        senderNameText.setText(senderName);
    }

    @Override
    public void showCardImage(String url) {
        // The same pixel width builds the image URL and gives the corner radius, so the rounding
        // follows the requested size.
        int cardImageWidth = getResources().getDimensionPixelSize(R.dimen.gift_card_image_width_accept_gift_celebration);
        String gcImageUrl = imageUrlHelper.buildUrl(url, cardImageWidth);
        com.bumptech.glide.Glide.with(this)
                .load(gcImageUrl)
                .transform(new ImageTransformation(this, imageUrlHelper.getCornerRadius(cardImageWidth), 0))
                .into(cardImage);
    }

    @Override
    public void showMessageView() {
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearConfetti() {
        // Hands the laid-out confetti container to ConfettiUtils.play.
        ConfettiUtils.play(confettiContainer);
    }

    @Override
    public void openDashboard() {
        DashboardActivity.startDefault(this);
        // Finishing after the dashboard starts means going back from the dashboard does not return
        // to this screen.
        finish();
    }

    @Inject
    AcceptGiftCelebrationPresenter presenter;

    @Inject
    ImageUrlBuilder imageUrlHelper;

    private TextView fromText;
    private TextView senderNameText;
    private ImageView cardImage;
    private TextView messageText;
    private ViewGroup confettiContainer;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection fills presenter and imageUrlHelper before any view callback can use them.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_gift_celebration);
        fromText = findViewById(R.id.accept_gift_celebration_text_from);
        senderNameText = findViewById(R.id.accept_gift_celebration_text_sender_name);
        cardImage = findViewById(R.id.accept_gift_celebration_image_card);
        messageText = findViewById(R.id.accept_gift_celebration_text_message);
        Button button = findViewById(R.id.accept_gift_celebration_button_cta);
        button.setOnClickListener(this::onCtaClick);
        confettiContainer = findViewById(R.id.accept_gift_celebration_container_confetti);
        // Notify the presenter once, after the confetti container has been laid out
        confettiContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                presenter.onViewReady();
                // Global layout fires on every layout pass, so removing the listener inside its
                // own callback limits onViewReady to a single call.
                confettiContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // The layout listener is registered above, but it can only fire after onCreate returns, by
        // which time attach and loadGift have run.
        presenter.attach(this);
        // gift stays null when the intent or its extras are missing, and null is still passed to
        // loadGift.
        Gift gift = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            gift = getIntent().getExtras().getParcelable(EXTRA_GIFT);
        }
        presenter.loadGift(gift);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached after the activity is torn down, so it stops calling into this
        // view.
        presenter.detach();
    }

    private void onCtaClick(View view) {
        // The CTA only forwards to the presenter, which decides where to go, for example by
        // calling openDashboard.
        presenter.onCtaClicked();
    }
}
