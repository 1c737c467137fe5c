/*
 * Compound view that shows either an add-card prompt or the chosen payment card, with its last
 * four digits and an expired label. It creates and attaches its own presenter in the constructor.
 * setCard, clearCard and the click callbacks are forwarded to that presenter, which calls back
 * through the PaymentCardWidgetView methods to decide which part is visible. Each part lives in a
 * ViewStub that is inflated the first time it is shown; after that, showing it only changes its
 * visibility.
 */
package com.syrafen.privaria.ui.screen.addorselectpaymentcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.CreditCard;

import paymentcard.PaymentCardWidgetView;
import util.CardNumberFormatter;

public class AddOrSelectPaymentCardWidget extends RelativeLayout implements PaymentCardWidgetView {

  private AddOrSelectPaymentCardPresenter presenter;

  private View addContainer;

  private View selectContainer;

  private ViewStub addStub;

  private ViewStub selectStub;

  private TextView expiredView;

  private TextView lastFourDigitsView;

  private View creditDebitAddContainer;
  private ViewStub creditDebitAddStub;

  private View svcAddContainer;
  private ViewStub svcAddStub;

  public AddOrSelectPaymentCardWidget(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.view_add_or_select_payment_card_widget, this);

    // Only the stubs are looked up here; the container fields stay null until the matching show
    // method inflates them.
    addStub = (ViewStub) findViewById(R.id.add_or_select_payment_card_stub_add);
    selectStub = (ViewStub) findViewById(R.id.add_or_select_payment_card_stub_select);

    creditDebitAddStub = (ViewStub) findViewById(R.id.add_or_select_payment_card_stub_credit_debit_add);
    svcAddStub = (ViewStub) findViewById(R.id.add_or_select_payment_card_stub_svc_add);
    presenter = new AddOrSelectPaymentCardPresenter();
    presenter.attachView(this);
  }

  /**
   * A container is null until its stub has been inflated, so each one is checked before being
   * hidden.
   */
  @Override
  public void hideAllViews() {
    if (addContainer != null) {
      addContainer.setVisibility(GONE);
    }
    if (selectContainer != null) {
      selectContainer.setVisibility(GONE);
    }
    if (creditDebitAddContainer != null) {
      creditDebitAddContainer.setVisibility(GONE);
    }
    if (svcAddContainer != null) {
      svcAddContainer.setVisibility(GONE);
    }
  }

  @Override
  public void showAddForm() {
    if (addContainer == null) {
      // The inflate listener is registered before inflate() because it runs during that call, and
      // it is where the container field and its click handler get set. After this, addContainer is
      // non-null and later calls take the visibility branch.
      addStub.setOnInflateListener(new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(final ViewStub stub, final View inflated) {
          addContainer = inflated.findViewById(R.id.add_or_select_payment_card_container_add);
          addContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
              presenter.onAddClicked();
            }
          });
        }
      });
      addStub.inflate();
    } else {
      addContainer.setVisibility(VISIBLE);
    }
  }

  @Override
  public void showSelectForm() {
    if (selectContainer == null) {
      selectStub.setOnInflateListener(new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(final ViewStub stub, final View inflated) {
          selectContainer = inflated.findViewById(R.id.add_or_select_payment_card_container_select);
          selectContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
              presenter.onSelectClicked();
            }
          });

          expiredView = (TextView) selectContainer.findViewById(R.id.select_payment_card_text_expired);
          lastFourDigitsView = (TextView) selectContainer.findViewById(R.id.select_payment_card_text_last_four_digits);

          // On both paths the presenter is told the select form is shown only after the digit and
          // expired views have been found, since it may call back into them at once.
          presenter.onSelectShown();
        }
      });
      selectStub.inflate();
    } else {
      selectContainer.setVisibility(VISIBLE);
      presenter.onSelectShown();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    presenter.detachView();
    super.onDetachedFromWindow();
  }

  /**
   * expiredView and lastFourDigitsView are set only when the select form is inflated, so this
   * method and the card image and digit setters need showSelectForm to have run first.
   */
  @Override
  public void showExpiredText() {
    expiredView.setVisibility(VISIBLE);
  }

  @Override
  public void hideExpiredText() {
    expiredView.setVisibility(GONE);
  }

  public void clearCard() {
    presenter.clearCard();
  }

  public void setCard(CreditCard card) {
    presenter.setCard(card);
  }

  public void setClickCallback(final ClickCallback clickCallback) {
    presenter.setClickCallback(clickCallback);
  }

  public void setClickCallbackPaymentOptions(final PaymentOptionsCallback clickCallback) {
    presenter.setPaymentOptionsCallback(clickCallback);
  }

  @Override
  public void setPaymentCardImage(int drawable) {
    lastFourDigitsView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
  }

  @Override
  public void setPaymentCardLastFourDigits(String lastFourDigits) {
    lastFourDigitsView.setText(CardNumberFormatter.format(lastFourDigits));
  }

  /**
   * Implemented by the host screen; AddGiftCardActivity forwards both taps to its own presenter.
   */
  public interface ClickCallback {
    void onAddCardClicked();
    void onSelectCardClicked();
  }
  public interface PaymentOptionsCallback {
  }
}
