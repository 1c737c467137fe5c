package com.syrafen.privaria.ui.screen.addorselectpaymentcard;

import com.privaria.bff.mobile.client.model.CreditCard;

import paymentcard.PaymentCardWidgetView;
import util.CardNumberFormatter;

/**
 * Without a card the widget offers to add one; with a card it shows that card and a tap asks to
 * choose another. The host screen hears of the taps through its ClickCallback.
 */
public class AddOrSelectPaymentCardPresenter {
  private PaymentCardWidgetView view;
  private CreditCard card;
  private AddOrSelectPaymentCardWidget.ClickCallback clickCallback;
  private AddOrSelectPaymentCardWidget.PaymentOptionsCallback paymentOptionsCallback;

  public void attachView(PaymentCardWidgetView view) {
    this.view = view;
    showCurrent();
  }

  public void detachView() {
    view = null;
  }

  public void setCard(CreditCard card) {
    this.card = card;
    showCurrent();
  }

  public void clearCard() {
    setCard(null);
  }

  public void setClickCallback(AddOrSelectPaymentCardWidget.ClickCallback clickCallback) {
    this.clickCallback = clickCallback;
  }

  public void setPaymentOptionsCallback(AddOrSelectPaymentCardWidget.PaymentOptionsCallback callback) {
    this.paymentOptionsCallback = callback;
  }

  public void onAddClicked() {
    if (clickCallback != null) {
      clickCallback.onAddCardClicked();
    }
  }

  public void onSelectClicked() {
    if (clickCallback != null) {
      clickCallback.onSelectCardClicked();
    }
  }

  /** The select form is on screen: fill it with the card. */
  public void onSelectShown() {
    if (view == null || card == null) {
      return;
    }
    view.setPaymentCardImage(CardNumberFormatter.getBrandIcon(card.getBrand()));
    view.setPaymentCardLastFourDigits(card.getLast4Digits());
    if (CardNumberFormatter.isExpired(card.getExpiry())) {
      view.showExpiredText();
    } else {
      view.hideExpiredText();
    }
  }

  private void showCurrent() {
    if (view == null) {
      return;
    }
    view.hideAllViews();
    if (card == null) {
      view.showAddForm();
    } else {
      view.showSelectForm();
    }
  }
}
