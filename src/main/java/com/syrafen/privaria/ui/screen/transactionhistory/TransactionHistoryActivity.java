/*
 * Lists the user's past transactions. onCreate sets up the toolbar and a RecyclerView whose
 * adapter holds the presenter, then attaches the presenter and asks it to load. The presenter
 * answers with showTransactions for a page of orders and its paging numbers, with showEmptyState,
 * with openReceipt for a chosen order, or with onSessionExpired. onSessionExpired finishes the
 * screen with a flag in the result so the caller can react.
 */
package com.syrafen.privaria.ui.screen.transactionhistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.receipt.ReceiptActivity;
import com.privaria.bff.mobile.client.model.Order;
import com.privaria.bff.mobile.client.model.OrderRequest;
import com.privaria.bff.mobile.client.model.Payment;
import com.privaria.bff.mobile.client.model.Store;

import java.util.List;

import javax.inject.Inject;

import base.BaseActivity;

import tc.TransactionHistoryPresenter;
import tc.TransactionHistoryView;

public class TransactionHistoryActivity extends BaseActivity implements TransactionHistoryView {

    /**
     * Started for a result so the caller can read the expired-session flag that onSessionExpired
     * returns.
     */
    public static void start(final Activity source, final int requestCode) {
        source.startActivityForResult(
            new Intent(source, TransactionHistoryActivity.class), requestCode);

        BaseActivity.applyTransition(source, "PUSH");
    }

    private RecyclerView transactionList;

    private TextView emptyText;

    private TransactionHistoryAdapter adapter;

    @Inject
    TransactionHistoryPresenter presenter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_history);

        transitionType = "PUSH";

        setupToolbar();
        // setupToolbar has to run first, because it sets the toolbar field used on this line.
        toolbar.setTitle(getResources().getString(R.string.title_activity_gift_card_transactions));

        transactionList = findViewById(R.id.transaction_history_recycler);
        transactionList.setNestedScrollingEnabled(false);
        transactionList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds the presenter, so taps on rows reach it and can lead to openReceipt.
        adapter = new TransactionHistoryAdapter(presenter);
        transactionList.setAdapter(adapter);

        emptyText = findViewById(R.id.transaction_history_text_empty);

        // Attached only after the list, adapter and empty text exist, because loadTransactions may
        // call back showTransactions or showEmptyState at once.
        presenter.attach(this);
        presenter.loadTransactions();
    }

    //region TransactionHistoryView

    @Override
    public void openReceipt(final Store store, final Order order, final OrderRequest request,
        final List<Payment> payments) {
        ReceiptActivity.start(this, store, order, request, payments);
    }

    @Override
    public void showEmptyState() {

        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTransactions(final List<OrderRequest> orders, final int page, final int total) {
        transactionList.setVisibility(View.VISIBLE);
        // Each delivery replaces the items and paging numbers and rebinds the whole list through
        // notifyDataSetChanged.
        adapter.setItems(orders);
        adapter.setPaging(page, total);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionExpired() {
        final Intent returnIntent = new Intent();
        // The caller receives RESULT_OK and must check the goHomeInvalidSession extra to tell an
        // expired session apart from a normal return.
        returnIntent.putExtra("goHomeInvalidSession", true);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    // endregion
}
