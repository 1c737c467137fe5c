/*
 * Shows a placed order-ahead order: the store address, pickup time, items, payments, subtotal,
 * tip, tax and total, with buttons to open the store, call it or cancel. It implements the
 * presenter's view interface. The presenter is injected before super.onCreate, attached at the end
 * of onCreate once every view is bound, and detached in onDestroy, and in between it pushes data
 * through the show methods. Results go back to the starting activity: 5602 when Next is tapped,
 * and 5601 with a resultOrderCancel extra when the presenter finishes after a cancel. Calling the
 * store first requests CALL_PHONE if it is missing, and a grant is reported to the presenter
 * rather than dialing here.
 */
package com.syrafen.privaria.ui.screen.orderaheadconfirmation;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.MobilePayOrderPreviewEntry;
import com.syrafen.privaria.ui.widget.OrderAheadConfirmationStep;
import com.syrafen.privaria.ui.widget.SonicImageButton;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import base.BaseActivity;

import confirmation.OrderAheadConfirmationPresenter;
import confirmation.OrderAheadConfirmationView;
import confirmation.OrderItemsAdapter;
import confirmation.PaymentsAdapter;

import util.ActivityUtils;
import com.syrafen.privaria.util.Logger;
import util.PhoneFeatureChecker;
import util.PickupTimeFormatter;
import util.StoreAddressFormatter;
import decoration.SpacingItemDecoration;

public class OrderAheadConfirmationActivity extends BaseActivity implements OrderAheadConfirmationView {

    private TextView addressLine1View;
    private TextView storeDescriptionView;
    private TextView addressLine2View;
    private OrderAheadConfirmationStep stepView;
    private TextView pickupTimeView;
    private TextView pickupTimeDescription;
    private OrderItemsAdapter itemsAdapter;
    private PaymentsAdapter paymentsAdapter;
    private MobilePayOrderPreviewEntry taxEntry;
    private MobilePayOrderPreviewEntry subtotalEntry;
    private MobilePayOrderPreviewEntry tipEntry;
    private TextView totalAmountView;
    private View cancelTextView;
    private View cancelButtonView;
    private SonicImageButton nextButton;

    /**
     * Request code sent with the CALL_PHONE request in callStore and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS_PHONE = 0;

    @Inject
    OrderAheadConfirmationPresenter presenter;

    /**
     * The street-address description is optional; when it is null the view is hidden so no empty
     * line remains.
     */
    private void setStoreDescription(Store store) {
        if (store.getStreetAddressDescription() != null) {
            this.storeDescriptionView.setText(store.getStreetAddressDescription());
            this.storeDescriptionView.setVisibility(View.VISIBLE);
        } else {
            this.storeDescriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * showNext travels in the "showNextButton" extra and decides whether onCreate shows Next.
     * Request code 5600 lets the caller match the result codes 5601 and 5602 set by this activity.
     */
    public static void start(final Activity activity, final boolean showNext) {
        final Intent intent = new Intent(activity, OrderAheadConfirmationActivity.class);
        intent.putExtra("showNextButton", showNext);
        activity.startActivityForResult(intent, 5600);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the presenter field is set before any base-class
        // setup.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ahead_confirmation);
        this.transitionType = "MODAL";
        this.addressLine1View = (TextView) findViewById(R.id.order_ahead_confirmation_text_address_line1);
        this.storeDescriptionView = (TextView) findViewById(R.id.storeLocationDescription);
        this.addressLine2View = (TextView) findViewById(R.id.order_ahead_confirmation_text_address_line2);
        this.stepView = (OrderAheadConfirmationStep) findViewById(R.id.order_ahead_confirmation_step_1);
        this.pickupTimeView = (TextView) findViewById(R.id.order_ahead_confirmation_pick_up_time);
        this.pickupTimeDescription = (TextView) findViewById(R.id.order_ahead_confirmation_pickup_time_description);
        final RecyclerView itemsRecyclerView = (RecyclerView) findViewById(R.id.order_ahead_confirmation_recycler);
        // Nested scrolling is off so both lists scroll with the enclosing layout instead of on
        // their own.
        itemsRecyclerView.setNestedScrollingEnabled(false);
        itemsRecyclerView.addItemDecoration(new SpacingItemDecoration(10, this));
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemsRecyclerView.setAdapter(this.itemsAdapter = new OrderItemsAdapter());
        final RecyclerView paidWithRecyclerView = (RecyclerView) findViewById(R.id.order_ahead_confirmation_paid_with_recycler);
        paidWithRecyclerView.setNestedScrollingEnabled(false);
        paidWithRecyclerView.addItemDecoration(new SpacingItemDecoration(10, this));
        paidWithRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        paidWithRecyclerView.setAdapter(this.paymentsAdapter = new PaymentsAdapter());
        this.taxEntry = (MobilePayOrderPreviewEntry) findViewById(R.id.order_ahead_confirmation_entry_tax);
        this.subtotalEntry = (MobilePayOrderPreviewEntry) findViewById(R.id.order_ahead_confirmation_entry_subtotal);
        this.totalAmountView = (TextView) findViewById(R.id.order_ahead_confirmation_text_total_amount);
        this.tipEntry = (MobilePayOrderPreviewEntry) findViewById(R.id.order_ahead_confirmation_entry_tip);
        this.nextButton = (SonicImageButton) findViewById(R.id.order_ahead_confirmation_button_next);
        nextButton.setOnClickListener(view -> {
            onNextClicked(view);
        });
        // A missing intent or a missing extra both count as false and hide the button.
        if (getIntent() != null && getIntent().hasExtra("showNextButton") && getIntent().getBooleanExtra("showNextButton", false)) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
        findViewById(R.id.order_ahead_confirmation_button_store).setOnClickListener(view -> {
            onStoreClicked(view);
        });
        findViewById(R.id.order_ahead_confirmation_button_call).setOnClickListener(view -> {
            onCallClicked(view);
        });
        this.cancelButtonView = findViewById(R.id.order_ahead_confirmation_button_cancel);
        this.cancelTextView = findViewById(R.id.order_ahead_confirmation_button_text_cancel);
        cancelButtonView.setOnClickListener(view -> {
            onCancelClicked(view);
        });
        // Attached last so that every view field the show methods use is already assigned when the
        // presenter calls them.
        this.presenter.attachView(this);
    }

    private void onStoreClicked(final View view) {
        this.presenter.onStoreClicked();
    }

    private void onNextClicked(final View view) {
        // Returns result code 5602 with no data to the activity that started this one with request
        // 5600.
        setResult(5602);
        finish();
    }

    private void onCallClicked(final View view) {
        this.presenter.onCallClicked();
    }

    private void onCancelClicked(final View view) {
        this.presenter.onCancelClicked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.detachView();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first grant result is checked, matching the single permission requested. An
        // empty result, such as from an interrupted request, or a denial does nothing.
        if (requestCode == REQUEST_CODE_PERMISSIONS_PHONE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.debug(this.TAG, "permission accepted to allow to make a phone call");
            // No call is placed here; the presenter is notified and drives the next step.
            this.presenter.onCallPermissionGranted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.presenter.onStop();
    }

    @Override
    protected void onBackNavigation() {
        this.presenter.onBackNavigation();
    }

    @Override
    public void showStore(final Store store) {
        this.addressLine1View.setText(store.getStreetAddress());
        setStoreDescription(store);
        this.addressLine2View.setText(StoreAddressFormatter.format(this, store));
    }

    @Override
    public void showOrderDetails(final OrderRequest order, final boolean asap) {
        // Formatted even in the asap case, where the text is not used.
        final String formattedPickupTime = PickupTimeFormatter.format(order.getPickupTime());
        this.stepView.setTitle(R.string.order_ahead_confirmation_step_1);
        if (asap) {
            pickupTimeView.setText(R.string.order_ahead_confirmation_pickup_time_asap);
            pickupTimeDescription.setVisibility(View.VISIBLE);
        } else {
            // Upper-casing with Locale.US keeps the result the same whatever the device locale is.
            pickupTimeView.setText(formattedPickupTime.toUpperCase(Locale.US));
            pickupTimeDescription.setVisibility(View.GONE);
        }
    }

    @Override
    public void showItems(final List<OrderRequestItem> items) {
        this.itemsAdapter.setItems(items);
    }

    @Override
    public void showPayments(final List<Payment> payments) {
        this.paymentsAdapter.setItems(payments);
    }

    @Override
    public void showSubtotal(final String formattedSubtotal) {
        this.subtotalEntry.setAmount(formattedSubtotal);
    }

    @Override
    public void showTip(final String formattedTip) {
        // Made visible only here; unless showTip is called, the tip row keeps the visibility set
        // by the layout.
        this.tipEntry.setVisibility(View.VISIBLE);
        this.tipEntry.setAmount(formattedTip);
    }

    @Override
    public void showTax(final String formattedTax) {
        this.taxEntry.setAmount(formattedTax);
    }

    @Override
    public void showTotal(final String formattedTotal) {
        this.totalAmountView.setText(formattedTotal);
    }

    @Override
    public void showMessage(final String message) {
        ActivityUtils.showToast(this, message);
    }

    @Override
    public void callStore(final String phoneNumber) {
        // Devices without telephony return silently, with no message to the user.
        if (!PhoneFeatureChecker.hasFeature(this, PackageManager.FEATURE_TELEPHONY)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Returns without dialing; after a grant, onRequestPermissionsResult notifies the
            // presenter.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CALL_PHONE }, REQUEST_CODE_PERMISSIONS_PHONE);
            return;
        }

        // trim drops leading and trailing spaces before building the tel: URI; a null phoneNumber
        // would throw here.
        final String telUri = "tel:" + phoneNumber.trim();
        // ACTION_CALL dials directly, which is why the CALL_PHONE check above must pass first.
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(telUri));
        startActivity(callIntent);
    }

    @Override
    public void showCookingCancelError() {
        // Info dialog with one OK button and no callback, so OK only closes it.
        App.showDialog(
                this,
                false,
                getString(R.string.order_ahead_confirmation_dialog_cancelation_cooking_title),
                getString(R.string.order_ahead_confirmation_dialog_cancelation_cooking_message),
                getString(R.string.ok),
                null
        );
    }

    @Override
    public void showCancelFailed() {
        App.showDialog(
                this,
                false,
                getString(R.string.order_ahead_confirmation_dialog_cancelation_failed_title),
                getString(R.string.order_ahead_confirmation_dialog_cancelation_failed_message),
                getString(R.string.ok),
                null
        );
    }

    @Override
    public void showCancelDialog() {
        // Confirmation dialog: the positive button asks the presenter to cancel the order, the
        // negative button only dismisses, and the cancel and dismiss hooks do nothing.
        App.showDialog(
                this,
                true,
                getString(R.string.order_ahead_confirmation_dialog_title_cancel),
                getString(R.string.order_ahead_confirmation_dialog_message_cancel),
                getString(R.string.cancel_order),
                getString(R.string.dont_cancel_order),
                new App.DialogCallback() {
                    @Override
                    public void onPositive(final DialogInterface dialog) {
                        presenter.cancelOrder();
                    }

                    @Override
                    public void onNegative(final DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    @Override
    public void showActions() {
        // The cancel button and its label are shown and hidden together.
        this.cancelButtonView.setVisibility(View.VISIBLE);
        this.cancelTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideActions() {
        this.cancelButtonView.setVisibility(View.GONE);
        this.cancelTextView.setVisibility(View.GONE);
    }

    @Override
    public void finishWithCancel() {
        // Returns 5601 with resultOrderCancel set to true, then closes this screen.
        final Intent intent = new Intent();
        intent.putExtra("resultOrderCancel", true);
        setResult(5601, intent);
        finish();
    }
}
