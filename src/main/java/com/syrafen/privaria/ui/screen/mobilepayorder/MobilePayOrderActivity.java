/*
 * Shows either the current order, through an OrderWidget, or a visit placeholder, through a
 * VisitWidget, switching whenever OrderPresenter calls showOrder or showVisit. Each widget is
 * created on first use, inserted as the container's first child and afterwards only shown or
 * hidden. Pay and card clicks, activity results and purchase success are forwarded to the
 * OrderWidget's own presenter, so those paths need showOrder to have run at least once. reloadData
 * asks the presenter for both the order and the visit, and the loading widget stays visible until
 * the first content arrives. Error and visit-closed dialogs either close the screen or hand the
 * confirmation back to the presenter.
 */
package com.syrafen.privaria.ui.screen.mobilepayorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.split.SplitTreatment;
import com.privaria.bff.mobile.client.model.CreditCard;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.Visit;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import base.BaseActivity;

import analytics.Analytics;

import payorder.OrderPresenter;
import payorder.OrderView;

import orderwidget.OrderWidget;

import visitwidget.VisitWidget;

public class MobilePayOrderActivity extends BaseActivity implements OrderView {

    private ViewGroup container;

    @Inject
    OrderPresenter presenter;

    @Inject
    Analytics analytics;

    /**
     * Made visible in onCreate and hidden by whichever of showOrder or showVisit runs first.
     */
    private View loadingWidget;
    /**
     * Null until the first showVisit; reused after that.
     */
    private VisitWidget placeholderView;
    /**
     * Null until the first showOrder; every forwarding method except onSplitTreatmentLoaded
     * dereferences it without checking.
     */
    private OrderWidget orderWidget;


    @Override
    public void onPayClicked() {
        orderWidget.getPresenter().onPayClicked();
    }

    @Override
    public void onAddCardClicked() {
        orderWidget.getPresenter().onAddCardClicked();
    }

    @Override
    public void onApplyDiscountClicked() {
        orderWidget.getPresenter().onApplyDiscountClicked();
    }

    @Override
    public void onRemoveCardClicked() {
        orderWidget.getPresenter().onRemoveCardClicked();
    }


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MobilePayOrderActivity.class));
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so that presenter and analytics are set throughout
        // creation.
        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_pay_order);

        transitionType = "PUSH";

        container = (ViewGroup) findViewById(R.id.mobile_pay_order_container);

        loadingWidget = findViewById(R.id.loading_widget);
        loadingWidget.setVisibility(View.VISIBLE);

        // Attached last, after the loading widget is already showing.
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void reloadData() {
        // BaseActivity hook: requests the order and then the visit; the results decide which
        // widget ends up visible.
        presenter.loadOrder();
        presenter.loadVisit();
    }

    @Override
    protected void onSplitTreatmentLoaded(SplitTreatment splitTreatment) {
        // The split treatment can arrive before any order is shown; it is then dropped and not
        // replayed later.
        if (orderWidget != null) {
            orderWidget.getPresenter().onSplitTreatmentLoaded();
        }
    }

    @Override
    public void showStoreOffline() {
        App.showDialog(this, true, getString(R.string.store_offline_dialog_title), getString(R.string.store_offline_dialog_message), getString(android.R.string.ok), null);
    }

    @Override
    public void showOrder(Order order, Store store) {
        loadingWidget.setVisibility(View.GONE);

        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }

        // The first order creates the widget and binds it; later orders rebind the same instance
        // and make it visible again.
        if (orderWidget == null) {
            orderWidget = new OrderWidget(this);
            container.addView(orderWidget, 0);

            orderWidget.getPresenter().bind(order, store);
        } else {
            orderWidget.getPresenter().bind(order, store);

            orderWidget.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVisitError() {
        // The OK button closes this screen.
        App.showDialog(this, false, getString(R.string.mobile_pay_order_dialog_visit_error_title), getString(R.string.mobile_pay_order_dialog_visit_error_message), getString(android.R.string.ok), new App.DialogCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                MobilePayOrderActivity.this.finish();
            }
        });
    }

    @Override
    public void showVisitClosedError() {
        App.showDialog(this, false, getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_title), getString(R.string.mobile_pay_order_dialog_visit_closed_without_payment_error_message), getString(android.R.string.ok), new App.DialogCallback() {
            @Override
            public void onClick(DialogInterface dialog) {
                // Unlike the enter-code screen, this screen stays open and the presenter decides
                // what happens next.
                presenter.onVisitClosedConfirmed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled: request code 5 forwards a plain success, and request
        // code 1 forwards the CreditCard stored under EXTRA_PAYMENT_CARD.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                orderWidget.getPresenter().onActivityResultOk();
            } else if (requestCode == 1) {
                // If the result has no data or no extras, the payment card is left unchanged.
                if (data != null && data.getExtras() != null) {
                    CreditCard paymentCard = data.getExtras().getParcelable("EXTRA_PAYMENT_CARD");

                    orderWidget.getPresenter().setPaymentCard(paymentCard);
                }
            }
        }
    }

    @Override
    public void onVisitClosed(boolean closedBySystem) {
        // A close made by the system shows a dialog and finishes on OK; any other close finishes
        // at once.
        if (closedBySystem) {
            App.showDialog(this, false, getString(R.string.visit_error_closed_by_system_title), getString(R.string.visit_error_closed_by_system_message), getString(android.R.string.ok), new App.DialogCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    MobilePayOrderActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onPurchaseSuccess(String purchaseNumber) {
        // The event is tracked before the purchase number is handed to the widget.
        analytics.trackEvent(this, "purchase_success");

        orderWidget.getPresenter().onPurchaseSuccess(purchaseNumber);
    }

    @Override
    public void flashToolbar() {
        // The fade runs for 250 ms, and the scheduler starts a 300 ms reverse after the same 250
        // ms, so the whole flash lasts about 550 ms.
        int duration = 250;

        ColorDrawable[] colors = new ColorDrawable[]{
                new ColorDrawable(getResources().getColor(R.color.sky_blue)),
                new ColorDrawable(Color.BLACK),
                new ColorDrawable(getResources().getColor(R.color.sky_blue))
        };
        final TransitionDrawable trans = new TransitionDrawable(colors);
        // Replaces the toolbar's background with the transition drawable; after the reverse it
        // stays on this drawable.
        View toolbarView = findViewById(R.id.toolbar);
        toolbarView.setBackground(trans);
        trans.startTransition(duration);

        scheduler.schedule(duration, TimeUnit.MILLISECONDS, () -> reverseToolbarTransition(trans));
    }

    /**
     * Static, so the scheduled lambda captures only the drawable and not the activity.
     */
    private static void reverseToolbarTransition(TransitionDrawable trans) {
        trans.reverseTransition(300);
    }

    @Override
    public void showVisit(Visit visit) {
        // Mirrors showOrder: hides the loading and order views, then creates the placeholder or
        // shows it again, without passing it the visit.
        loadingWidget.setVisibility(View.GONE);

        if (orderWidget != null) {
            orderWidget.setVisibility(View.GONE);
        }

        if (placeholderView == null) {
            placeholderView = new VisitWidget(this);
            container.addView(placeholderView, 0);
        } else {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }
}
