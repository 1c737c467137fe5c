/*
 * Builds the gift-sending form, with a swipeable pager of card designs, a money selector, a
 * recipient summary and a payment card widget, and serves as the view for SendGiftPresenter. User
 * clicks and results returned by other screens are passed to the presenter. The presenter calls
 * back through the SendGiftView methods here to fill the pager, show the recipient, set or clear
 * the card, toggle the next button and open other screens. The presenter is attached and asked to
 * load data only at the end of onCreate, after every view field is bound, and is detached in
 * onDestroy.
 */
package com.syrafen.privaria.ui.screen.sendgift;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.addorselectpaymentcard.AddOrSelectPaymentCardWidget;
import com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity;
import com.syrafen.privaria.ui.screen.confirmgift.ConfirmGiftActivity;
import com.syrafen.privaria.ui.screen.giftoutbox.GiftOutboxActivity;
import com.syrafen.privaria.ui.screen.reviewsavedcards.ReviewSavedCardsActivity;
import com.syrafen.privaria.ui.screen.selectgiftrecipient.SelectGiftRecipientActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;
import com.syrafen.privaria.ui.widget.GiftCardDesignViewPager;
import com.syrafen.privaria.ui.widget.MoneySelectorWidget;
import com.privaria.bff.mobile.client.model.CreateGiftRequest;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

import javax.inject.Inject;

import shared.mobile.app.analytics.params.AnalyticsParam;
import shared.mobile.app.analytics.params.AnalyticsParams;
import shared.mobile.app.events.session.SessionEvent;
import base.BaseActivity;
import base.SvcImagePagerAdapter;
import giftcards.SvcImageItem;

public class SendGiftActivity extends BaseActivity implements SendGiftView {

    /**
     * Compared with requestCode in onActivityResult; an OK result with this code carries the
     * chosen card under the extra "EXTRA_PAYMENT_CARD".
     */
    private static final int RC_SELECT_PAYMENT_CARD = 1;
    /**
     * An OK result with this request code carries a whole CreateGiftRequest rather than a card.
     */
    private static final int RC_ADD_PAYMENT_CARD = 10;

    @Inject SendGiftPresenter presenter;
    private Button nextButton;

    /**
     * Its contents are replaced wholesale on each showGiftCards call.
     */
    SvcImagePagerAdapter cardPagerAdapter;

    private ViewGroup recipientContainer;
    private TextView recipientNameText;
    private TextView messageText;
    private Button addRecipientButton;
    private AddOrSelectPaymentCardWidget paymentCardWidget;
    private MoneySelectorWidget moneySelectorWidget;
    GiftCardDesignViewPager giftCardPager;

    @Override
    public void disableNextButton() {
        nextButton.setEnabled(false);
    }

    @Override
    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    @Override
    public void navigateToSelectRecipient() {
        SelectGiftRecipientActivity.start(this);
    }

    @Override
    public void navigateToOutbox() {
        GiftOutboxActivity.start(this);
    }

    @Override
    public void hideAddRecipientButton() {
        addRecipientButton.setVisibility(View.GONE);
    }

    @Override
    public void navigateToAddPaymentCard() {
        AddPaymentCardActivity.start(this);
    }

    /**
     * Tests run in a fixed order: RESULT_OK first, then result code 5490, then request code 99. A
     * 5490 result therefore finishes this screen even when the request code is 99. Request 99 with
     * RESULT_CANCELED reloads data. Request 99 with RESULT_OK enters the switch, matches no case
     * and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_SELECT_PAYMENT_CARD:
                    // A missing intent or missing extras makes the OK result a no-op rather than
                    // an error.
                    if(data != null && data.getExtras() != null){
                        CreditCard card = data.getExtras().getParcelable("EXTRA_PAYMENT_CARD");
                        // The selected card's id goes into the event as the cardId parameter
                        // before the presenter hears about the card.
                        getAnalytics().trackEvent("gifts", null, "select", "selectCC", AnalyticsParams.of(new AnalyticsParam("cardId", card.getId())));
                        presenter.onPaymentCardSelected(card);
                    }
                    break;
                case RC_ADD_PAYMENT_CARD:
                    if(data != null && data.getExtras() != null){
                        // The add-card screen returns an updated gift request, not just a card,
                        // and the presenter receives that whole request.
                        CreateGiftRequest createGiftRequest = data.getExtras().getParcelable("EXTRA_CREATE_GIFT_REQUEST");
                        presenter.onGiftRequestUpdated(createGiftRequest);
                    }
                    break;
            }
        } else if ( resultCode == 5490) {
            finish();
        } else if (requestCode == 99) {
            presenter.loadData();
        }
    }

    @Override
    public void onBackPressed() {
        // Because the event is tracked after super, it is still sent while the activity is
        // finishing.
        super.onBackPressed();
        getAnalytics().trackEvent("gifts", "createNew", "click", "cancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come before super.onCreate and the presenter calls below, or presenter
        // would still be null when attachView runs.
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // This matches the "MODAL" transition that start applies when opening this screen.
        transitionType = "MODAL";
        setContentView(R.layout.activity_send_gift);

        this.cardPagerAdapter = new SvcImagePagerAdapter(getSupportFragmentManager());
        giftCardPager = findViewById(R.id.send_gift_viewpager);
        // Three pages on each side are kept built, so the neighbouring designs that show past the
        // negative margin are already laid out.
        giftCardPager.setOffscreenPageLimit(3);

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int x = size.x;
        // A negative margin of width/3.2 pulls adjacent pages into view. For example, a 1080 px
        // wide display gives 337.5, which becomes a margin of -337. Turning off clip-to-padding
        // lets those pages draw into the padding.
        giftCardPager.setPageMargin((int) -(x/3.2f));
        giftCardPager.setClipToPadding(false);

        giftCardPager.setAdapter(cardPagerAdapter);

        giftCardPager.addOnPageChangeListener(new GiftCardPageChangeListener(this));

        findViewById(R.id.send_gift_text_outbox).setOnClickListener(new OutboxClickListener(this));
        nextButton = findViewById(R.id.send_gift_button_next);
        nextButton.setOnClickListener(new NextClickListener(this));
        paymentCardWidget = findViewById(R.id.send_gift_widget_add_or_select_payment_card);
        // Card clicks go through this callback instead of a plain click listener, so the widget
        // decides which action was taken.
        paymentCardWidget.setClickCallback(new PaymentCardListener(this));

        moneySelectorWidget = findViewById(R.id.send_gift_widget_money_selector);
        moneySelectorWidget.setAmounts(new long[] {500, 1000, 2000});
        moneySelectorWidget.setAmountRange(500, 10000, 500, 5000);
        moneySelectorWidget.setButtonClickListener(new MoneyButtonClickListener(this));

        addRecipientButton = findViewById(R.id.send_gift_button_add_recipient);
        addRecipientButton.setOnClickListener(new AddRecipientClickListener(this));

        recipientContainer = findViewById(R.id.send_gift_container_select_recipient);
        recipientContainer.setOnClickListener(new RecipientClickListener(this));
        recipientNameText = findViewById(R.id.send_gift_text_recipient_name);
        messageText = findViewById(R.id.send_gift_text_message);

        // This view event fires once per creation, before any data has loaded.
        getAnalytics().trackEvent("gifts", null, "view", null);

        // The view is attached before loadData, so callbacks made while loading already have a
        // view to update.
        presenter.attachView(this);
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
        // This pairs with attachView in onCreate and runs after super.onDestroy.
        presenter.detachView();
    }

    @Override
    public void clearPaymentCard() {
        paymentCardWidget.clearCard();
    }

    @Override
    public void navigateToReviewSavedCards() {
        ReviewSavedCardsActivity.start(this);
    }

    /**
     * Launches with plain startActivity, not for a result, and applies the same "MODAL" transition
     * named in onCreate.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SendGiftActivity.class));
        BaseActivity.applyTransition(activity, "MODAL");
    }

    public void onNextClick(View view) {
        getAnalytics().trackEvent("gifts", null, "click", "next");
        presenter.onNextClicked();
    }

    public void onAddRecipientClick(View view) {
        getAnalytics().trackEvent("gifts", null, "click", "addRecipient");
        presenter.onAddRecipientClicked();
    }

    public void onSelectRecipientClick(View view) {
        presenter.onRecipientClicked();
    }

    @Override
    public void showGiftCards(List<SvcImage> imageIds) {
        cardPagerAdapter.clear();

        for (int i = 0; i < imageIds.size(); i++) {
            SvcImageItem card = SvcImageItem.create(imageIds.get(i));
            cardPagerAdapter.add(card);
        }
        cardPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPaymentCard(CreditCard paymentCard) {
        paymentCardWidget.setCard(paymentCard);
    }

    public void onOutboxClick(View view) {
        getAnalytics().trackEvent("gifts", null, "click", "outbox");
        presenter.onOutboxClicked();
    }

    @Override
    protected void handleEvent(SessionEvent event) {
        // Super handles the event first. Only a signed-in event is passed on to the presenter; all
        // other session events stop here.
        super.handleEvent(event);
        if (event.isSignedIn()) {
            presenter.onSignedIn();
        }
    }

    @Override
    public void showRecipient(String name, String message) {
        recipientNameText.setText(name);

        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }

        recipientContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToSelectRecipientWithRequest(CreateGiftRequest createGiftRequest) {
        SelectGiftRecipientActivity.startWithRequest(this, createGiftRequest);
    }

    @Override
    public void navigateToConfirmGift(CreateGiftRequest createGiftRequest, CreditCard selectedCard) {
        ConfirmGiftActivity.start(this, createGiftRequest, selectedCard);
    }

    @Override
    public void navigateToSelectPaymentCard(CreditCard selectedCard) {
        SelectPaymentCardActivity.start(this, selectedCard);
    }

    /**
     * This and each lifecycle override below report to Callback before delegating to super, as
     * onCreate and onDestroy do.
     */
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
