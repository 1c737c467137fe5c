/*
 * Shows a gift for the user to confirm before sending and hands its details to
 * ConfirmGiftPresenter, which fills the screen through the ConfirmGiftView methods. start packs
 * the gift request and payment card into the intent. onCreate injects dependencies, binds views,
 * attaches the presenter and passes it those extras. From then on the presenter drives the text,
 * card image, error dialogs, SMS composing and the return to the dashboard, and onDestroy detaches
 * it. Each lifecycle override reports to Callback before calling super.
 */
package com.syrafen.privaria.ui.screen.confirmgift;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import images.ImageUrlBuilder;
import base.BaseActivity;
import transformations.ImageTransformation;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.dashboard.DashboardActivity;
import com.syrafen.privaria.util.CardUtils;
import com.syrafen.privaria.util.MoneyFormatter;
import com.syrafen.privaria.util.StringUtils;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;

import javax.inject.Inject;

public class ConfirmGiftActivity extends BaseActivity implements ConfirmGiftView {

    @Inject
    ConfirmGiftPresenter presenter;
    @Inject
    ImageUrlBuilder imageUrlHelper;
    private ImageView cardImage;
    private TextView cardAmountText;
    private TextView recipientNameText;
    private TextView recipientContactText;
    private TextView messageText;
    private TextView lastFourDigitsText;

    /**
     * These extra keys must match the ones onCreate reads back, or the presenter gets null
     * details.
     */
    public static void start(Activity activity, CreateGiftRequest createGiftRequest, CreditCard paymentCard) {
        Intent intent = new Intent(activity, ConfirmGiftActivity.class);
        intent.putExtra("EXTRA_CREATE_GIFT_REQUEST", createGiftRequest);
        intent.putExtra("EXTRA_PAYMENT_CARD", paymentCard);
        activity.startActivity(intent);
        // Runs after startActivity so the transition applies to this launch; onCreate sets the
        // same "PUSH" type on the new screen.
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    public void loadCardImage(String imageUrl) {
        // The same pixel width sizes the image URL and sets the corner radius, so the rounding
        // matches the size requested.
        final int widthPixels = getResources().getDimensionPixelSize(R.dimen.gift_card_image_width_confirm_gift);
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(imageUrlHelper.buildUrl(imageUrl, widthPixels));
        requestBuilder.transform(new Transformation[]{
                new ImageTransformation(this, imageUrlHelper.getCornerRadius(widthPixels), 0)});
        requestBuilder.into(cardImage);
    }

    @Override
    public void goToDashboard() {
        DashboardActivity.startDefault(this);
    }

    @Override
    public void setRecipientName(String l) {
        recipientNameText.setText(l);
    }

    @Override
    public void setRecipientPhone(String l) {
        // Phone and email share this one view; whichever setter the presenter calls last is shown.
        recipientContactText.setText(l);
    }

    @Override
    public void onBackPressed() {
        // Tracked before super, because super.onBackPressed may finish the activity.
        getAnalytics().trackEvent("gifts", "confirm", "click", "cancel");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate and before any view setup, so presenter and
        // imageUrlHelper are set before first use.
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_gift);
        // Field inherited from BaseActivity; it matches the transition that start applies.
        transitionType = "PUSH";
        cardImage = (ImageView) findViewById(R.id.confirm_gift_image_card);
        cardAmountText = (TextView) findViewById(R.id.confirm_gift_text_card_amount);
        recipientNameText = (TextView) findViewById(R.id.confirm_gift_text_recipient_name);
        recipientContactText = (TextView) findViewById(R.id.confirm_gift_text_recipient_phone_or_email);
        messageText = (TextView) findViewById(R.id.confirm_gift_text_message);
        lastFourDigitsText = (TextView) findViewById(R.id.confirm_gift_text_last_four_digits);
        Button sendButton = (Button) findViewById(R.id.confirm_gift_button_send);
        sendButton.setOnClickListener(new SendGiftClickListener(this));

        getAnalytics().trackEvent("gifts", "confirm", "view", null);
        // Attached before setGiftDetails so the presenter has a view to fill when the details
        // arrive.
        presenter.attach(this);

        // Without extras the presenter never receives gift details and the screen keeps its layout
        // defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            CreateGiftRequest createGiftRequest = getIntent().getExtras().getParcelable("EXTRA_CREATE_GIFT_REQUEST");
            CreditCard paymentCard = getIntent().getExtras().getParcelable("EXTRA_PAYMENT_CARD");
            presenter.setGiftDetails(createGiftRequest, paymentCard);
        }
    }

    @Override
    protected void onDestroy() {
        // Detached first so the presenter stops calling into this view before it is torn down.
        presenter.detach();
        Callback.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void setRecipientEmail(String s) {
        recipientContactText.setText(s);
    }

    @Override
    public void setCardAmount(String s) {
        cardAmountText.setText(s);
    }

    @Override
    public void setMessage(String l) {
        // Visibility is set in both branches, so a message shown after an empty one becomes
        // visible again.
        if (StringUtils.isEmpty(l)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(l);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPaymentCardImage(int resId) {
        // Puts the card icon at the start of the text; the zeros mean no drawable on the other
        // three sides.
        lastFourDigitsText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @Override
    public void setPaymentCardLastFourDigits(String l) {
        lastFourDigitsText.setText(CardUtils.maskCardNumber(l));
    }

    @Override
    public void showExpiredCardError() {
        App.showDialog(this, true, getString(R.string.credit_card_error_title),
                getString(R.string.credit_card_error_expired), getString(android.R.string.ok), null);
    }

    @Override
    public void showSameAccountError() {
        App.showDialog(this, true, getString(R.string.confirm_gift_sent_to_the_same_account_error_title),
                getString(R.string.confirm_gift_sent_to_the_same_account_error_message), getString(android.R.string.ok), null);
    }

    @Override
    public void sendGiftSms(String recipient, String sender, long amount, String message) {
        // The template takes the sender, the formatted amount and the message, in that order.
        String smsMessage = getString(R.string.confirm_gift_sms_message, sender, MoneyFormatter.format(amount), message);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("vnd.android-dir/mms-sms");
        // The smsto: URI carries the recipient, and the sms_body extra pre-fills the text in the
        // messaging app the user picks.
        intent.setData(Uri.parse("smsto:" + recipient));
        intent.putExtra("address", recipient);
        intent.putExtra("sms_body", smsMessage);
        startActivity(intent);
    }

    @Override
    public void showTransactionError() {
        App.showDialog(this, true, getString(R.string.credit_card_transaction_error_title),
                getString(R.string.credit_card_transaction_error_message), getString(android.R.string.ok), null);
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
