/*
 * Screen for buying a gift card: the user swipes through card designs in a pager, picks an amount,
 * picks or adds a payment card, then taps purchase. The activity only draws the screen and
 * forwards events. The injected presenter holds the choices and calls back through the
 * AddGiftCardView methods to fill the images, set up the amounts, toggle the purchase button, and
 * show cards or errors. onCreate injects before super.onCreate, attaches the view before any
 * widget can forward events, and calls onViewCreated last, once every view field is set. Payment
 * card screens return their card through onActivityResult, which hands it to the presenter.
 */
package com.syrafen.privaria.ui.screen.addgiftcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.screen.addorselectpaymentcard.AddOrSelectPaymentCardWidget;
import com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity;
import com.syrafen.privaria.ui.screen.selectpaymentcard.SelectPaymentCardActivity;
import com.syrafen.privaria.ui.widget.MoneySelectorWidget;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.SvcImage;

import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;
import base.SvcImagePagerAdapter;
import giftcard.AddGiftCardPresenter;
import giftcard.AddGiftCardView;
import giftcards.SvcImageItem;

public class AddGiftCardActivity extends BaseActivity implements AddGiftCardView {

  @Inject
  AddGiftCardPresenter presenter;

  /**
   * Static, so it is shared by every instance. launchFinishOnSuccess sets it, and launch()
   * resets it to false.
   */
  private static boolean finishOnSuccess;
  /**
   * Request code used both to start this screen from launchFinishOnSuccess and to filter results
   * in onActivityResult; only results with this code are read as a returned payment card.
   */
  private static final int REQUEST_NEW_CARD = 1;
  private static final String EXTRA_AMOUNT_VALUE = "EXTRA_AMOUNT_VALUE";
  private static final String EXTRA_IMAGE_ID = "EXTRA_IMAGE_ID";

  private SvcImagePagerAdapter pagerAdapter;
  private MoneySelectorWidget moneySelector;
  private ViewPager viewPager;
  private Button purchaseButton;
  private AddOrSelectPaymentCardWidget addOrSelectWidget;

  /**
   * Extras are added only when non-null, so a null amount or image id leaves the screen without a
   * preselected amount or design. Resetting the shared finishOnSuccess flag keeps an earlier
   * launchFinishOnSuccess call from carrying over.
   */
  public static void launch(Activity from, int requestCode, final Long amountInCents, String imageId) {
    finishOnSuccess = false;
    final Intent intent = new Intent(from, AddGiftCardActivity.class);
    if (amountInCents != null) {
      intent.putExtra(EXTRA_AMOUNT_VALUE, amountInCents);
    }
    if (imageId != null) {
      intent.putExtra(EXTRA_IMAGE_ID, imageId);
    }
    from.startActivityForResult(intent, requestCode);
    BaseActivity.applyTransition(from, "PUSH");
  }

  /**
   * Starts the screen with request code 1 and no amount or image extras, and records whether a
   * finished purchase goes to the presenter rather than closing the screen directly.
   */
  public static void launchFinishOnSuccess(Activity from, boolean finish) {
    finishOnSuccess = finish;
    final Intent intent = new Intent(from, AddGiftCardActivity.class);
    from.startActivityForResult(intent, REQUEST_NEW_CARD);
    BaseActivity.applyTransition(from, "PUSH");
  }

  @Override
  public void showTransactionError() {
    App.showDialog(this, true, getString(R.string.credit_card_transaction_error_title),
      getString(R.string.credit_card_transaction_error_message), getString(android.R.string.ok), null);
  }

  @Override
  public void showCardExpiredError() {
    App.showDialog(this, true, getString(R.string.credit_card_error_title),
      getString(R.string.credit_card_error_expired), getString(android.R.string.ok), null);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Rebuilds the pager from the given list. If several images share selectImageId the last match
   * wins; if none match, the pager keeps its current page and the presenter hears nothing until
   * the user swipes. Example: ids A, B, C with selectImageId B gives selected 1.
   */
  @Override
  public void showSvcImages(final List<SvcImage> images, String selectImageId) {
    pagerAdapter.clear();
    Integer selected = null;
    for (int i = 0; i < images.size(); i++) {
      if (images.get(i).getImageId().equals(selectImageId)) {
        selected = i;
      }
      SvcImageItem item = SvcImageItem.create(images.get(i));
      pagerAdapter.add(item);
    }
    pagerAdapter.notifyDataSetChanged();

    if (selected != null) {
      // The jump has no animation and happens before the page listener is added, so onPageSelected
      // does not fire for it; the explicit presenter call reports the initial choice instead.
      viewPager.setCurrentItem(selected, false);
      presenter.onImageSelected(selected);
    }
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(final int position) {
        presenter.onImageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(final int state) {

      }
    });
  }

  /**
   * With finishOnSuccess set, the result code is 7 and closing the screen is left to the
   * presenter; otherwise RESULT_OK is set and the screen finishes itself.
   */
  @Override
  public void onPurchaseComplete() {
    if (finishOnSuccess) {
      setResult(7);
      presenter.onPurchaseFinished();
    } else {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for request code 1 is used. getParcelable returns null when the
    // extra is absent, and that null goes to the presenter unchanged.
    if ((resultCode == RESULT_OK) && (requestCode == REQUEST_NEW_CARD)) {
      if ((data != null) && (data.getExtras() != null)) {
        final CreditCard card = data.getExtras().getParcelable("EXTRA_PAYMENT_CARD");
        presenter.onPaymentCardReturned(card);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection runs before super.onCreate so presenter is set before the base class or anything
    // below can reach it.
    getApp().getAppComponent().getActivityComponent().inject(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_gift_card);
    this.transitionType = "PUSH";

    showBackButton(true);

    presenter.attachView(this);

    addOrSelectWidget = (AddOrSelectPaymentCardWidget) findViewById(R.id.add_gift_card_widget_add_or_select_payment_card);
    addOrSelectWidget.setClickCallback(new AddOrSelectPaymentCardWidget.ClickCallback() {
      @Override
      public void onAddCardClicked() {
        presenter.onAddCardClicked();
      }

      @Override
      public void onSelectCardClicked() {
        presenter.onSelectCardClicked();
      }
    });

    pagerAdapter = new SvcImagePagerAdapter(getSupportFragmentManager());
    viewPager = (ViewPager) findViewById(R.id.add_gift_card_viewpager);
    // Keeps three pages on each side alive so the neighbouring designs stay drawn while swiping.
    viewPager.setOffscreenPageLimit(3);

    // Worked example: on a 1080-pixel-wide display the margin is -(1080 / 3.2) = -337.5, cast to
    // -337, which pulls each page a third of the width into its neighbours; clipToPadding false
    // lets those edges draw.
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;

    // Negative margin lets the neighbouring pages show at the sides
    viewPager.setPageMargin((int) -(width / 3.2f));
    viewPager.setClipToPadding(false);
    viewPager.setAdapter(pagerAdapter);

    // The image id reaches the presenter before onViewCreated at the end of this method, so it is
    // already known when the presenter is told the view is ready.
    if (getIntent().hasExtra(EXTRA_IMAGE_ID)) {
      presenter.onImageIdReceived(getIntent().getStringExtra(EXTRA_IMAGE_ID));
    }

    moneySelector = (MoneySelectorWidget) findViewById(R.id.add_gift_card_widget_money_selector);
    moneySelector.setButtonClickListener(new MoneySelectorWidget.OnAmountSelectedListener() {
      @Override
      public void onPresetAmountSelected(final long amount) {
        presenter.onPresetAmountSelected(amount);
      }

      @Override
      public void onCustomAmountSelected(final long amount) {
        presenter.onCustomAmountSelected(amount);
      }
    });

    purchaseButton = (Button) findViewById(R.id.add_gift_card_button_purchase);
    // Only the purchase button is null-checked after lookup, so a layout without it still builds.
    if (purchaseButton != null) {
      purchaseButton.setOnClickListener(v -> onPurchaseClicked(v));
    }
    presenter.onViewCreated();
  }

  /**
   * Offers two preset amounts, 500 and 1000, in the same unit as the amountInCents passed to
   * launch. The amount extra uses -1 to mean absent: launch with 1000 preselects 1000, while
   * launchFinishOnSuccess adds no extra, so nothing is preselected.
   */
  @Override
  public void setupMoneySelector() {
    moneySelector.setAmounts(new long[]{500L, 1000L});
    final long presetPrice = getIntent().getLongExtra(EXTRA_AMOUNT_VALUE, -1);
    if (presetPrice != -1) {
      moneySelector.setPreSelectedValue(presetPrice);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with attachView in onCreate, ending the presenter's link to this screen.
    presenter.detachView();
  }

  private void onPurchaseClicked(View view) {
    presenter.onPurchaseClicked();
  }

  @Override
  public void openAddPaymentCard() {
    AddPaymentCardActivity.startForSavedCardResult(AddGiftCardActivity.this);
  }

  @Override
  public void enablePurchase() {
    purchaseButton.setEnabled(true);
  }

  @Override
  public void showPaymentCard(final CreditCard card) {
    addOrSelectWidget.setCard(card);
  }

  @Override
  public void disablePurchase() {
    purchaseButton.setEnabled(false);
  }

  @Override
  public void openSelectPaymentCard(CreditCard selectedCard) {
    SelectPaymentCardActivity.launch(AddGiftCardActivity.this, selectedCard);
  }

  @Override
  public void clearPaymentCard() {
    addOrSelectWidget.clearCard();
  }
}
