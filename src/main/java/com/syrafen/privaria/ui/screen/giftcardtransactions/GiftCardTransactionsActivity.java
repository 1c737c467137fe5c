/*
 * Lists the transaction history of one gift card. start stores the card in the intent, and
 * onCreate sets up a vertical list with spacing. It then reads the card back and, after
 * attachView, passes it (possibly null) to the injected presenter's loadTransactions. The
 * presenter answers through showTransactions, which refills the adapter.
 */
package com.syrafen.privaria.ui.screen.giftcardtransactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.Svc;
import com.privaria.bff.mobile.client.model.SvcTransaction;

import java.util.List;

import javax.inject.Inject;

import giftcards.GiftCardTransactionsAdapter;
import giftcards.GiftCardTransactionsPresenter;
import giftcards.GiftCardTransactionsView;
import base.BaseActivity;
import decoration.SpacingItemDecoration;

/**
 * Transactions history for a gift card
 */
public class GiftCardTransactionsActivity extends BaseActivity implements GiftCardTransactionsView {

    @Inject
    GiftCardTransactionsPresenter presenter;

    private RecyclerView transactionsRecycler;
    private GiftCardTransactionsAdapter transactionsAdapter;


    public static void start(Activity activity, Svc giftCard) {
        Intent intent = new Intent(activity, GiftCardTransactionsActivity.class);
        intent.putExtra("EXTRA_GIFT_CARD", giftCard);

        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "PUSH");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_card_transactions);
        transitionType = "PUSH";

        transactionsRecycler = findViewById(R.id.recycler);
        LinearLayoutManager transactionsManager = new LinearLayoutManager(this);
        transactionsRecycler.setLayoutManager(transactionsManager);
        transactionsRecycler.addItemDecoration(new SpacingItemDecoration(16, false, false, this));
        transactionsAdapter = new GiftCardTransactionsAdapter(this);
        transactionsRecycler.setAdapter(transactionsAdapter);

        // Each step is null-checked, so a missing intent or extras bundle yields a null card
        // instead of a crash; the presenter receives that null as is.
        Svc giftCard = getIntent() != null && getIntent().getExtras() != null ?
                       getIntent().getExtras().getParcelable("EXTRA_GIFT_CARD") :
                       null;

        presenter.attachView(this);
        // Loading starts only after attachView, so the presenter already has this view to report
        // the transactions to.
        presenter.loadTransactions(giftCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    @Override
    public void showTransactions(List<SvcTransaction> transactions) {
        // The list is cleared first, so a null or empty result leaves the screen empty instead of
        // still showing earlier transactions.
        transactionsAdapter.clearItems();
        if (transactions != null && !transactions.isEmpty())
            transactionsAdapter.addItems(transactions);
        transactionsAdapter.notifyDataSetChanged();
    }
}
