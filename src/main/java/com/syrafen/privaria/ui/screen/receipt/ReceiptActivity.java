/*
 * Shows the receipt for one order and can save it as an image. ReceiptLauncher packs the store,
 * order, optional order request and payment list into intent extras, and onCreate reads them back
 * under the same keys. onCreate then binds the views, picks the item adapter, attaches the
 * presenter and passes it those four values, and the presenter can fill the screen through the
 * ReceiptView setters implemented here. The toolbar action button starts the save flow, which
 * checks storage permission only up to Android 9 before the presenter renders the scroll view. The
 * presenter is detached in onDestroy.
 */
package com.syrafen.privaria.ui.screen.receipt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.MobilePayOrderPreviewEntry;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jc.ReceiptPresenter;
import jc.ReceiptView;

import decoration.SpacingItemDecoration;

import analytics.Analytics;

import confirmation.OrderEntriesAdapter;
import confirmation.OrderItemsAdapter;
import confirmation.PaymentsAdapter;

import zc.FileUriHelper;
import zc.PermissionHelper;
import util.StoreAddressFormatter;

public final class ReceiptActivity extends BaseActivity implements ReceiptView {

    /**
     * Single shared instance; the private constructor means only this class creates it, and
     * start() delegates to it.
     */
    public static final ReceiptLauncher launcher = new ReceiptLauncher();

    @Inject
    public Analytics tracker;

    /**
     * Set by the inject call at the top of onCreate; getPresenter returns this field, so it is
     * null before that call.
     */
    @Inject
    public ReceiptPresenter presenter;

    private TextView ticketNumberTextView;
    private TextView addressLine1TextView;
    private TextView addressLine2TextView;
    private TextView dateTextView;
    private TextView subtotalTextView;
    private TextView taxTextView;
    private TextView totalTextView;
    private TextView cancelledLabel;
    private TextView paidWithTitle;
    private RecyclerView paidWithRecyclerView;
    private MobilePayOrderPreviewEntry tipEntry;
    private TextView storeLocationDescription;

    /**
     * Only one of these two adapters is created, by setupOrderRecycler, depending on whether an
     * order request was passed; the other stays null for the life of the screen.
     */
    private OrderItemsAdapter orderItemsAdapter;
    private OrderEntriesAdapter orderEntriesAdapter;
    /**
     * Created at construction because setupPaidWithRecycler binds it in onCreate, before any
     * payments are known.
     */
    private PaymentsAdapter paymentsAdapter = new PaymentsAdapter();

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires; a grant saves the receipt, a refusal shows the denial dialog.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission
            (), isGranted -> {
        if (isGranted) {
            saveReceipt();
        } else {
            showStoragePermissionDenied();
        }
    });

    public static void start(
            Activity caller,
            Store store,
            Order order,
            OrderRequest orderRequest,
            List<? extends Payment> payment
    ) {
        launcher.launch(caller, store, order, orderRequest, payment);
    }

    /**
     * A non-null order request selects the adapter for requested items, otherwise the adapter for
     * the order's entries, so setOrderItems and setOrderEntries each work only in the matching
     * case.
     */
    private void setupOrderRecycler(OrderRequest orderRequest) {
        final RecyclerView recycler = findViewById(R.id.receipt_recycler);
        // Nested scrolling is off so this list moves with the surrounding receipt layout instead
        // of scrolling on its own.
        recycler.setNestedScrollingEnabled(false);
        recycler.addItemDecoration(new SpacingItemDecoration(10, this));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        if (orderRequest != null) {
            orderItemsAdapter = new OrderItemsAdapter();
            recycler.setAdapter(orderItemsAdapter);
        } else {
            orderEntriesAdapter = new OrderEntriesAdapter();
            recycler.setAdapter(orderEntriesAdapter);
        }
    }

    /**
     * Only a null description hides the line; an empty string still leaves it visible.
     */
    private void updateStoreLocation(Store store) {
        if (store.getStreetAddressDescription() != null) {
            storeLocationDescription.setText(store.getStreetAddressDescription());
            storeLocationDescription.setVisibility(View.VISIBLE);
        } else {
            storeLocationDescription.setVisibility(View.GONE);
        }
    }

    private void showStoragePermissionDenied() {
        App.showDialog(this,
                true,
                getString(R.string.profile_storage_permission_dialog_title),
                getString(R.string.profile_storage_permission_denied_dialog_message),
                getString(R.string.ok),
                new DismissListener());
    }

    /**
     * Same title and message as the plain denial dialog; only the button callback differs, a
     * SettingsDismissListener instead of a DismissListener.
     */
    private void showStoragePermissionNever() {
        App.showDialog(this,
                true,
                getString(R.string.profile_storage_permission_dialog_title),
                getString(R.string.profile_storage_permission_denied_dialog_message),
                getString(R.string.ok),
                new SettingsDismissListener());
    }

    /**
     * The OK button runs the given runnable, which here launches the permission request again
     * after the explanation.
     */
    private void showStorageRationale(Runnable runnable) {
        App.showDialog(this,
                true,
                getString(R.string.receipt_storage_permission_dialog_title),
                getString(R.string.receipt_storage_permission_rationale_dialog_message),
                getString(R.string.ok),
                new RunnableDismissListener(runnable));
    }

    /**
     * Shows a short saving notice, then passes the whole receiptScrollView to the presenter, so
     * the image covers everything inside that view.
     */
    private void saveReceipt() {
        com.google.android.material.snackbar.Snackbar.make(getWindow().getDecorView()
                .getRootView(), R.string.receipt_saving, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
        getPresenter().saveAsImage((ViewGroup) findViewById(R.id.receiptScrollView));
    }

    /**
     * On API 29 and above the save runs at once with no permission check. On API 28 and below the
     * five permission states map as follows: GRANTED saves, REQUEST opens the system prompt,
     * RATIONALE shows an explanation first and then prompts, DENIED shows the denial dialog, and
     * NEVER shows the dialog with the settings callback.
     */
    private void requestSaveReceipt() {
        // The storage permission is only checked up to Android 9
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            saveReceipt();
        } else {
            switch (PermissionHelper.INSTANCE.getPermissionState(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                case GRANTED:
                    saveReceipt();
                    break;
                case REQUEST:
                    // The answer arrives in the permissionLauncher callback, which saves or shows
                    // the denial dialog.
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
                case RATIONALE:
                    showStorageRationale(() -> permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                    break;
                case DENIED:
                    showStoragePermissionDenied();
                    break;
                case NEVER:
                    showStoragePermissionNever();
                    break;
            }
        }
    }

    private void setupPaidWithRecycler() {
        paidWithRecyclerView.setNestedScrollingEnabled(false);
        paidWithRecyclerView.addItemDecoration(new SpacingItemDecoration(10, this));
        paidWithRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        paidWithRecyclerView.setAdapter(paymentsAdapter);
    }

    @Override
    public void setTotal(String total) {
        totalTextView.setText(total);
    }

    @Override
    public void setTicketNumber(String ticketNumber) {
        // The raw number is placed into a formatted string resource rather than shown alone.
        ticketNumberTextView.setText(getString(R.string.receipt_title_ticket_number, ticketNumber));
    }

    @Override
    public void setPayments(List<? extends Payment> payments) {
        paymentsAdapter.setItems(payments);
    }

    /**
     * The tip row is revealed only when a tip is supplied; nothing here hides it again.
     */
    @Override
    public void setTip(String tip) {
        tipEntry.setVisibility(View.VISIBLE);
        tipEntry.setAmount(tip);
    }

    @Override
    public void setDate(String date) {
        dateTextView.setText(date);
    }

    @Override
    public void hidePaidWith() {
        paidWithRecyclerView.setVisibility(View.GONE);
        paidWithTitle.setVisibility(View.GONE);
    }

    @Override
    public void showSavedSnackbar(File pngFile) {
        final com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(getWindow().getDecorView()
                .getRootView(), R.string.receipt_saved, com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.receipt_open, view -> {
            Intent intentShareFile = new Intent();
            intentShareFile.setAction(Intent.ACTION_VIEW);
            intentShareFile.setDataAndTypeAndNormalize(FileUriHelper.getUriForFile(this, pngFile), "image/*");
            intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(intentShareFile);
        });
        snackbar.show();
    }

    @Override
    public void setSubtotal(String subtotal) {
        subtotalTextView.setText(subtotal);
    }

    @Override
    public void setTax(String tax) {
        taxTextView.setText(tax);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before anything else so the presenter field is set before any later step
        // calls getPresenter.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // Same transition name that ReceiptLauncher applies when it opens this screen.
        transitionType = "MODAL";
        toolbar.setOnActionButtonClickListener(view -> requestSaveReceipt());

        addressLine1TextView = findViewById(R.id.receipt_text_address_line_1);
        storeLocationDescription = findViewById(R.id.storeLocationDescription);
        addressLine2TextView = findViewById(R.id.receipt_text_address_line_2);
        dateTextView = findViewById(R.id.receipt_text_date);
        ticketNumberTextView = findViewById(R.id.receipt_text_ticket_number);
        // Subtotal and tax are two preview-entry views that each hold a child with the same amount
        // id, so the lookup is scoped to each parent.
        subtotalTextView = findViewById(R.id.receipt_entry_subtotal).findViewById(R.id.mobile_pay_order_preview_entry_text_amount);
        taxTextView = findViewById(R.id.receipt_entry_tax).findViewById(R.id.mobile_pay_order_preview_entry_text_amount);
        tipEntry = findViewById(R.id.receipt_entry_tip);
        totalTextView = findViewById(R.id.receipt_text_total_amount);
        cancelledLabel = findViewById(R.id.receipt_cancelled_label);
        paidWithTitle = findViewById(R.id.receipt_paid_with_title);
        paidWithRecyclerView = findViewById(R.id.receipt_paid_with_recycler);
        // The payments list is ready before loadReceipt, so the payment setters have an adapter to
        // fill.
        setupPaidWithRecycler();

        // On API 33 and above the typed getParcelable is used; earlier versions use the untyped
        // call with an instanceof check. Either way a missing or wrongly typed extra yields null
        // rather than an exception here.
        Order order = null;
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                order = extras.getParcelable("EXTRA_ORDER", Order.class);
            } else {
                Object obj = extras.getParcelable("EXTRA_ORDER");
                order = obj instanceof Order ? (Order) obj : null;
            }
        }

        Store store = null;
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                store = extras.getParcelable("EXTRA_STORE", Store.class);
            } else {
                Object obj = extras.getParcelable("EXTRA_STORE");
                store = obj instanceof Store ? (Store) obj : null;
            }
        }

        OrderRequest orderRequest = null;
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                orderRequest = extras.getParcelable("EXTRA_ORDER_REQUEST", OrderRequest.class);
            } else {
                Object obj = extras.getParcelable("EXTRA_ORDER_REQUEST");
                orderRequest = obj instanceof OrderRequest ? (OrderRequest) obj : null;
            }
        }

        // Stays null when the intent has no extras; otherwise it is read with the typed or untyped
        // call, matching the version split used above.
        List<Payment> payments = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            payments = getIntent().getExtras() != null ? getIntent().getExtras().getParcelableArrayList
                    ("EXTRA_PAYMENT", Payment.class) : null;
        } else {
            payments = getIntent().getExtras() != null ? getIntent().getExtras().getParcelableArrayList
                    ("EXTRA_PAYMENT") : null;
        }

        // The item adapter must exist before the presenter is attached and asked to load, since
        // the presenter may call setOrderItems or setOrderEntries.
        setupOrderRecycler(orderRequest);
        getPresenter().attach(this);
        getPresenter().loadReceipt(store, order, orderRequest, payments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy stops the presenter from holding this view once the
        // screen is gone.
        getPresenter().detach();
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        cancelledLabel.setVisibility(isCancelled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStore(Store store) {
        String streetAddress = "";
        String city = "";
        String state = "";
        String postal = "";
        if (store != null) {
            streetAddress = store.getStreetAddress();
            city = store.getCity();
            state = store.getState();
            postal = store.getPostalCode();
            updateStoreLocation(store);
        }
        addressLine1TextView.setText(streetAddress);
        addressLine2TextView.setText(StoreAddressFormatter.format(this, city, state, postal));
    }

    @Override
    public void setOrderItems(List<? extends OrderRequestItem> orderRequestItems) {
        // Relies on orderItemsAdapter, which exists only when an order request was passed to
        // onCreate.
        orderItemsAdapter.setItems(orderRequestItems);
    }

    @Override
    public void setOrderEntries(List<? extends OrderEntry> entries) {
        // Relies on orderEntriesAdapter, which exists only when no order request was passed.
        orderEntriesAdapter.setItems(entries);
    }

    public final static class ReceiptLauncher {
        private ReceiptLauncher() {
        }

        /**
         * Each value is stored under the key that onCreate reads back. The payment list is cast to
         * ArrayList, so callers must pass an ArrayList or this throws ClassCastException.
         */
        public void launch(Activity caller,
                           Store store,
                           Order order,
                           OrderRequest orderRequest,
                           List<? extends Payment> payment) {

            final Intent intent = new Intent(caller, ReceiptActivity.class);
            intent.putExtra("EXTRA_STORE", store);
            intent.putExtra("EXTRA_ORDER", order);
            intent.putExtra("EXTRA_ORDER_REQUEST", orderRequest);
            intent.putParcelableArrayListExtra("EXTRA_PAYMENT", (ArrayList<? extends Parcelable>) payment);
            caller.startActivity(intent);

            // Applied after startActivity with the same "MODAL" name the opened screen sets in
            // onCreate.
            applyTransition(caller, "MODAL");
        }
    }

    /**
     * Used by every presenter call in this class; it returns the injected field as it is.
     */
    public final ReceiptPresenter getPresenter() {
        return presenter;
    }
}
