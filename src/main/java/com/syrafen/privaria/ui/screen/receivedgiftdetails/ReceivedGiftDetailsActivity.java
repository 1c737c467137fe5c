/*
 * Shows the details of a gift the user received. The gift arrives as a Parcelable extra under
 * "EXTRA_GIFT". onCreate binds the views, attaches the presenter and hands it the gift read from
 * the intent, which may be null. The presenter fills the screen through showGift and closes it
 * through goBack. showGift loads the card image at a pixel width taken from resources, then
 * formats the amount, the optional message, the sender name and the claimed date.
 */
package com.syrafen.privaria.ui.screen.receivedgiftdetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

import images.ImageUrlBuilder;
import base.BaseActivity;
import transformations.ImageTransformation;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;
import com.privaria.bff.mobile.client.model.Gift;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

public class ReceivedGiftDetailsActivity extends BaseActivity implements ReceivedGiftDetailsView {

    @Inject
    ImageUrlBuilder imageHelper;
    @Inject
    ReceivedGiftDetailsPresenter presenter;

    /**
     * A fixed US locale keeps the month name in English whatever the device language is. The
     * pattern gives the full month name, the day without padding, a comma and a four-digit year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);

    private TextView claimedDateText;
    private TextView senderNameText;
    private TextView messageText;
    private TextView amountText;
    private ImageView cardImage;

    /**
     * The gift is stored under the same "EXTRA_GIFT" key that onCreate reads back.
     */
    public static void start(Activity activity, Gift gift) {
        Intent intent = new Intent(activity, ReceivedGiftDetailsActivity.class);
        intent.putExtra("EXTRA_GIFT", gift);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    public void goBack() {
        // Closing goes through onBackPressed, so it takes the same path as the system back action.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedState);
        setContentView(R.layout.activity_received_gift_details);
        transitionType = "PUSH";

        claimedDateText = (TextView) findViewById(R.id.received_gift_details_text_claimed_date);
        senderNameText = (TextView) findViewById(R.id.received_gift_details_text_sender_name);
        messageText = (TextView) findViewById(R.id.received_gift_details_text_message);
        amountText = (TextView) findViewById(R.id.received_gift_details_text_amount);
        cardImage = (ImageView) findViewById(R.id.received_gift_details_image_card);

        // The views are bound before attaching, so the presenter can call showGift as soon as
        // setGift runs.
        presenter.attachView(this);

        Intent intent = getIntent();
        Gift gift = null;

        // If the intent or its extras are missing, the gift stays null and the presenter receives
        // null.
        if (intent != null && intent.getExtras() != null) {
            gift = intent.getExtras().getParcelable("EXTRA_GIFT");
        }

        presenter.setGift(gift);
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showGift(Gift gift) {
        // The one pixel width drives both the requested image size and the corner radius, so the
        // rounding scales with the image.
        int width = getResources().getDimensionPixelSize(R.dimen.gift_card_image_width_received_gift_details);
        String url = imageHelper.buildUrl(gift.getImageId(), width);

        RequestBuilder<android.graphics.drawable.Drawable> img = Glide.with(this).load(url);
        // The corner radius comes from imageHelper for this same width.
        Transformation transformation = new ImageTransformation(this, imageHelper.getCornerRadius(width), 0);

        img.transform(new Transformation[]{transformation});
        img.into(cardImage);

        amountText.setText(MoneyFormatter.format(gift.getAmount()));

        String message = gift.getMessage();

        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (message != null && !message.isEmpty()) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }

        senderNameText.setText(gift.getSenderName());

        // The gift's updated timestamp is shown as the claimed date. It is formatted with
        // dateFormat and then inserted into the string resource template.
        String claimedDate = dateFormat.format(gift.getUpdatedAt().getTime());
        String claimedDateFormat = getString(R.string.received_gift_details_title_claimed_date, claimedDate);
        claimedDateText.setText(claimedDateFormat);
    }

    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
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
