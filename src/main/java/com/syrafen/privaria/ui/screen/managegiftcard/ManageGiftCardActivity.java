/*
 * Shows one gift card passed in as a parcelable extra, with its formatted number, balance and card
 * art loaded by Glide. Taps go to the presenter, which decides when to open transactions or
 * auto-reload settings, show or close the logout dialog, and enable or disable the delete button
 * through the view methods. The presenter is attached early in onCreate and gets the card through
 * loadGiftCard at its end; a new intent to a running instance is passed on through onNewIntent.
 * The logout dialog is built once, kept in a field, reused, and closed on destroy if still
 * showing.
 */
package com.syrafen.privaria.ui.screen.managegiftcard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.syrafen.privaria.R;
import com.syrafen.privaria.split.SplitTreatmentManager;
import com.syrafen.privaria.ui.screen.giftcardautoreloadsettings.GiftCardAutoReloadSettingsActivity;
import com.syrafen.privaria.ui.screen.giftcardtransactions.GiftCardTransactionsActivity;
import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Svc;

import java.util.List;

import javax.inject.Inject;

import managegiftcard.ManageGiftCardPresenter;
import managegiftcard.ManageGiftCardView;

import base.BaseActivity;

import offers.OfferRenderer;
import images.ImageUrlBuilder;
import transformations.ImageTransformation;
import util.CardNumberFormatter;
import com.syrafen.privaria.util.MoneyFormatter;

public class ManageGiftCardActivity extends BaseActivity implements ManageGiftCardView {
    private TextView balanceText;
    private TextView cardNumberText;
    private TextView deleteButton;
    private TextView deleteCardInfoText;
    private AlertDialog logoutDialog;
    private ImageView designImage;

    @Inject
    OfferRenderer offerRenderer;
    @Inject
    ManageGiftCardPresenter presenter;
    @Inject
    ImageUrlBuilder imageUrlProvider;
    SplitTreatmentManager splitClient;

    public static void start(Activity activity, Svc giftCard) {
        final Intent intent = new Intent(activity, ManageGiftCardActivity.class);
        // If a ManageGiftCardActivity is already in the task, CLEAR_TOP removes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_GIFT_CARD", giftCard);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_gift_card);
        transitionType = "PUSH";

        presenter.attach(this);

        designImage = findViewById(R.id.manage_gift_card_text_design);
        balanceText = findViewById(R.id.manage_gift_card_text_card_balance);
        cardNumberText = findViewById(R.id.manage_gift_card_text_card_number);

        findViewById(R.id.manage_gift_card_button_transactions).setOnClickListener(v -> onTransactionsClicked(v));
        findViewById(R.id.manage_gift_card_button_auto_reload).setOnClickListener(v -> presenter.onAutoReloadClicked());
        deleteButton =  findViewById(R.id.manage_gift_card_button_delete);
        // The layout may lack the delete button; the listener is attached only when it is found.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
        }
        deleteCardInfoText = findViewById(R.id.manage_gift_text_delete_card_info);

        // card stays null when there are no extras, and the presenter still receives that null.
        Svc card = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            card = getIntent().getExtras().getParcelable("EXTRA_GIFT_CARD");
        }

        presenter.loadGiftCard(card);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity window goes away.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        super.onDestroy();
        // Unlike the other screens, the presenter is detached after super.onDestroy.
        presenter.detach();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.onNewIntent();
    }

    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        presenter.onLogoutConfirmed();
    }

    private void onLogoutCancelled(DialogInterface dialogInterface, int i) {
        presenter.onLogoutCancelled();
    }

    private void onDeleteClicked(View view) {
        presenter.onDeleteClicked();
    }

    private void onTransactionsClicked(View v) {
        presenter.onTransactionsClicked();
    }

    @Override
    public void showOffers(List<Offer> offers) {
        offerRenderer.render(this, offers);
    }

    @Override
    public void showGiftCard(Svc giftCard) {
        // A null card leaves every view unchanged.
        if (giftCard != null) {
            cardNumberText.setText(getString(R.string.manage_gift_card_card, CardNumberFormatter.format(giftCard.getCardNumber())));
            balanceText.setText(MoneyFormatter.format(giftCard.getCardBalance()));

            // The image URL and the corner radius of the rounded transformation both come from the
            // same pixel width, so the art fits the view's dimension resource.
            int imageWidth = getResources().getDimensionPixelSize(R.dimen.gift_card_image_width_manage);
            String url = imageUrlProvider.buildUrl(giftCard.getImageId(), imageWidth);
            ((RequestBuilder) Glide.with(this)
                    .load(url)
                    .transform(new ImageTransformation(this, imageUrlProvider.getCornerRadius(imageWidth), 0)))
                    .into(designImage);
        }
    }

    @Override
    public void showLogoutDialog() {
        // Built once on first use; later calls show the same dialog again, with the same button
        // handlers.
        if (logoutDialog == null) {
            logoutDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.manage_gift_card_dialog_title_logout)
                    .setMessage(R.string.manage_gift_card_dialog_message_logout)
                    .setPositiveButton(R.string.manage_gift_card_dialog_button_positive_logout, (d, i) -> onLogoutConfirmed(d, i))
                    .setNegativeButton(R.string.manage_gift_card_dialog_button_negative_logout, (d, i) -> onLogoutCancelled(d, i))
                    .create();
        }
        logoutDialog.show();
    }

    @Override
    public void dismissLogoutDialog() {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }


    @Override
    public void openTransactions(Svc card) {
        GiftCardTransactionsActivity.start(this, card);
    }

    @Override
    public void openAutoReloadSettings(Svc card) {
        GiftCardAutoReloadSettingsActivity.start(this, card);
    }

    @Override
    public void enableDeleteButton() {
        // Enabled state uses the red text color and hides the note that explains why the card
        // can't be deleted.
        deleteButton.setEnabled(true);
        deleteButton.setTextColor(getResources().getColor(R.color.red_sonic));
        deleteCardInfoText.setVisibility(View.GONE);
    }

    @Override
    public void disableDeleteButton() {
        // Disabled state greys the text and shows that note instead.
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.gray_light));
        deleteCardInfoText.setVisibility(View.VISIBLE);
    }
}
