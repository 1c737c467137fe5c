/*
 * Shows the details of one sent gift, taken from the "gift" intent extra, and offers a cancel
 * action while the gift is neither canceled nor claimed. onCreate binds views, records a view
 * event and hands the gift to SentGiftDetailPresenter. The presenter calls back into showGift to
 * fill the screen, or into showCanceled to mark the gift as canceled. showGift turns status codes
 * into display text through two parallel string arrays and loads the card image with Glide. It
 * also shows or hides the recipient, message, payment and cancel sections depending on what the
 * gift holds.
 */
package com.syrafen.privaria.ui.screen.sentgiftdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.util.CardUtils;
import com.syrafen.privaria.util.MoneyFormatter;
import com.privaria.bff.mobile.client.model.Gift;
import com.privaria.bff.mobile.client.model.GiftCreditCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import shared.mobile.app.analytics.params.AnalyticsParam;
import shared.mobile.app.analytics.params.AnalyticsParams;
import shared.mobile.app.images.ImageUrlBuilder;
import base.BaseActivity;
import transformations.ImageTransformation;

public class SentGiftDetailActivity extends BaseActivity implements SentGiftDetailView {

    /**
     * Builds both the image URL and its corner radius from the same pixel size.
     */
    @Inject ImageUrlBuilder imageUrlHelper;
    @Inject SentGiftDetailPresenter presenter;

    private TextView statusText;
    private ImageView cardImageView;
    private TextView amountText;
    private TextView nameText;
    private TextView phoneEmailText;
    private TextView messageText;
    private TextView sentDateText;
    private View paymentTitleView;
    private TextView paymentText;
    View dividerView;
    TextView cancelButtonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_gift_detail);
        // This matches the "PUSH" transition that start applies.
        transitionType = "PUSH";

        statusText = findViewById(R.id.sent_gift_detail_text_status);
        cardImageView = findViewById(R.id.sent_gift_detail_image_card);
        amountText = findViewById(R.id.sent_gift_detail_text_amount);
        nameText = findViewById(R.id.sent_gift_detail_text_name);
        phoneEmailText = findViewById(R.id.sent_gift_detail_text_phone_email);
        messageText = findViewById(R.id.sent_gift_detail_text_message);
        sentDateText = findViewById(R.id.sent_gift_detail_text_sent);
        paymentTitleView = findViewById(R.id.sent_gift_detail_title_payment);
        paymentText = findViewById(R.id.sent_gift_detail_text_payment);
        dividerView =  findViewById(R.id.sent_gift_detail_divider_update);
        cancelButtonText = findViewById(R.id.sent_gift_detail_text_cancel);

        // The extra may be missing. In that case analytics records an empty giftId, and the
        // presenter still receives the null gift.
        Gift gift = getIntent().getParcelableExtra("gift");
        getAnalytics().trackEvent("gifts", "gift", "view", null, AnalyticsParams.of(new AnalyticsParam("giftId", gift == null ? "" :gift.getId())));

        presenter.attachView(this);
        presenter.setGift(gift);
    }

    @Override
    public void showCanceled() {
        // The date shown comes from the device clock at the moment of the call, not from the gift,
        // and is formatted with the US locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        statusText.setText(getString(R.string.sent_gift_detail_canceled, sdf.format(new Date())));
        // The dialog offers a single OK button, whose handling belongs to CancelConfirmListener.
        App.showDialog(
            this,
            true,
            getString(R.string.sent_gift_detail_cancel_dialog_confirmation_title),
            getString(R.string.sent_gift_detail_cancel_dialog_confirmation_message),
            getString(android.R.string.ok),
            new CancelConfirmListener(this)
        );
    }

    public static void start(Activity activity, Gift selectedGift) {
        Intent intent = new Intent(activity, SentGiftDetailActivity.class);
        // The key "gift" must match the key that onCreate reads.
        intent.putExtra("gift", selectedGift);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    public void onBackPressed() {
        getAnalytics().trackEvent("gifts", "gift", "click", "cancel");
        super.onBackPressed();
    }

    @Override
    public void showGift(Gift gift) {
        // Loading is hidden before any field is filled.
        hideLoading();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        // Key i maps to value i. The values array needs at least as many entries as the keys array
        // or the loop throws, and a duplicate key keeps its last value.
        String[] statusKeys = getResources().getStringArray(R.array.sent_gift_detail_status_keys);
        String[] statusValues = getResources().getStringArray(R.array.sent_gift_detail_status_values);
        Map<String, String> statuses = new HashMap<>();
        for (int i = 0; i < statusKeys.length; i++) {
            statuses.put(statusKeys[i], statusValues[i]);
        }

        String status = gift.getStatus();
        // For these three statuses the mapped text is a format pattern filled with the updatedAt
        // date. For example, "SENT" gives the "SENT" pattern plus the formatted update date. Any
        // other status shows its mapped text unchanged.
        if ("CANCELED".equals(status) || "CLAIMED".equals(status) || "SENT".equals(status)) {
            statusText.setText(String.format(statuses.get(status), sdf.format(gift.getUpdatedAt().getTime())));
        } else {
            statusText.setText(statuses.get(status));
        }

        // Display image.
        int imageSize = getResources().getDimensionPixelSize(R.dimen.gift_card_image_width_sent_gift_details);
        // Sizing the URL and the corner radius from one dimension keeps the rounding in proportion
        // to the image.
        String url = imageUrlHelper.buildUrl(gift.getImageId(), imageSize);
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> imageRequest = Glide.with(this).load(url);
        imageRequest.transform(new Transformation[] {
            new ImageTransformation(this, imageUrlHelper.getCornerRadius(imageSize), 0)
        });
        imageRequest.into(cardImageView);

        amountText.setText(MoneyFormatter.format(gift.getAmount()));

        // The sent date comes from createdAt, while the status line uses updatedAt.
        sentDateText.setText(sdf.format(gift.getCreatedAt().getTime()));

        String message = gift.getMessage();
        if (message == null || message.isEmpty()) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        String name = gift.getRecipient().getName();
        // The name line is hidden when the name is null or empty and is only filled otherwise.
        nameText.setVisibility(name == null || name.isEmpty() ? View.GONE : View.VISIBLE);
        if (name != null && !name.isEmpty()) {
            nameText.setText(name);
        }

        // The phone number is shown when present; otherwise the email is shown, and an empty
        // string is used if there is neither.
        String phone = gift.getRecipient().getPhone();
        if (phone == null || phone.isEmpty()) {
            String email = gift.getRecipient().getEmail();
            phoneEmailText.setText(email == null ? "" : email);
        } else {
            phoneEmailText.setText(phone);
        }

        GiftCreditCard creditCard = gift.getCreditCard();
        // Payment details count as present only when the card has non-empty last four digits. The
        // title and the text are shown or hidden together.
        boolean hasPaymentDetails = creditCard != null && creditCard.getLast4Digits() != null && !creditCard.getLast4Digits().isEmpty();
        paymentTitleView.setVisibility(hasPaymentDetails ? View.VISIBLE : View.GONE);
        paymentText.setVisibility(hasPaymentDetails ? View.VISIBLE : View.GONE);
        if (hasPaymentDetails) {
            paymentText.setText(CardUtils.maskCardNumber(creditCard.getLast4Digits()));
            int resId = CardUtils.getBrandIcon(creditCard.getBrand());
            paymentText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }

        // Cancel stays available for every status except CANCELED and CLAIMED, including SENT and
        // any unmapped status. Its listener is attached only when it is shown.
        boolean showCancel = !"CANCELED".equals(status) && !"CLAIMED".equals(status);
        dividerView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButtonText.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        if (showCancel) {
            cancelButtonText.setOnClickListener(new CancelClickListener(this));
        }

        // This event uses the key "id", unlike the "giftId" event in onCreate, and fires on every
        // showGift call.
        getAnalytics().trackEvent("gifts", "gift", "view", null, AnalyticsParams.of(new AnalyticsParam("id", gift.getId())));
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
