/*
 * Shows the user's past orders as a list and lets them reorder one, on a modal screen started for
 * a result. onCreate builds an adapter that shares the injected presenter, asks the presenter to
 * load the history and attaches this activity as its view. The OrderHistoryView methods below are
 * the presenter's callbacks for data, progress, dialogs and the final result. When the bag already
 * holds items, the dialog's three buttons lead to clearBag followed by reorder, to reorder alone,
 * or to dismissal. finishWithSuccess ends the screen with RESULT_OK for the caller.
 */
package com.syrafen.privaria.ui.screen.orderhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import orderhistory.OrderHistoryAdapter;
import orderhistory.OrderHistoryPresenter;
import orderhistory.OrderHistoryView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.FoodMenu;
import com.privaria.bff.mobile.client.model.FoodOffers;
import com.privaria.bff.mobile.client.model.HistoricalOrderRequest;
import com.privaria.bff.mobile.client.model.OrderRequestHistory;

import base.BaseActivity;
import decoration.DividerItemDecoration;
import images.ImageUrlBuilder;

import javax.inject.Inject;

public class OrderHistoryActivity extends BaseActivity implements OrderHistoryView {

    @Inject
    ImageUrlBuilder imageUrlBuilder;

    @Inject
    OrderHistoryPresenter presenter;

    private OrderHistoryAdapter adapter;
    private RecyclerView recyclerView;
    private View progressView;

    /**
     * Opens the screen for a result, so the caller's onActivityResult gets the RESULT_OK set by
     * finishWithSuccess under the given requestCode. The MODAL transition matches the
     * transitionType set in onCreate.
     */
    public static void start(BaseActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OrderHistoryActivity.class), requestCode);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    /**
     * Empties the bag first and reorders second, so the reordered items replace the bag's contents
     * instead of joining them. The dialog and id arguments are only passed along from the click
     * listener.
     */
    private void clearBagAndReorder(HistoricalOrderRequest order, FoodOffers offers, FoodMenu foodMenu, int orderItemIndex, DialogInterface dialogInterface, int id) {
        presenter.clearBag();
        presenter.reorder(order, offers, foodMenu, orderItemIndex);
    }

    /**
     * Reorders without clearing, so the order's items are added on top of whatever is already in
     * the bag.
     */
    private void addToBagAndReorder(HistoricalOrderRequest order, FoodOffers offers, FoodMenu foodMenu, int orderItemIndex, DialogInterface dialogInterface, int id) {
        presenter.reorder(order, offers, foodMenu, orderItemIndex);
    }


    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs first so presenter and imageUrlBuilder are already set when the adapter
        // is constructed with them below.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_order_history);
        setupToolbar();

        progressView = findViewById(R.id.order_history_progress);

        recyclerView = findViewById(R.id.order_history_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets the same presenter instance as this activity, plus the image URL
        // builder. Its rows come from setOrderHistory, so it has nothing to show until
        // showOrderHistory runs.
        adapter = new OrderHistoryAdapter(this, presenter, imageUrlBuilder);
        presenter.loadOrderHistory();
        recyclerView.setAdapter(adapter);

        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        // Ends the pairing made by attachView in onCreate before the activity itself is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showNotEmptyCartDialog(final HistoricalOrderRequest order, final FoodMenu foodMenu, final FoodOffers offers, final int orderItemIndex) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.recent_orders_not_empty_cart_message))
                .setPositiveButton(getResources().getString(R.string.recent_orders_not_empty_cart_clear_bag),
                        (dialog, id) -> clearBagAndReorder(order, offers, foodMenu, orderItemIndex, dialog, id))
                .setNegativeButton(getResources().getString(R.string.recent_orders_not_empty_cart_add_to_bag),
                        (dialog, id) -> addToBagAndReorder(order, offers, foodMenu, orderItemIndex, dialog, id))
                .setNeutralButton(getResources().getString(R.string.cancel), (dialog, id) -> dismissDialog(dialog, id))
                .create()
                .show();
    }

    @Override
    public void showOrderHistory(FoodMenu foodMenu, OrderRequestHistory orderHistory) {
        // Passes both the menu and the history to the adapter, which decides how rows are built
        // from them.
        adapter.setOrderHistory(foodMenu, orderHistory);
    }

    @Override
    public void showOrderInProgress() {
        // Informational only: the single OK button dismisses the dialog and changes nothing else.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.activity_dashboard_order_in_progress_title))
                .setMessage(getString(R.string.activity_dashboard_order_in_progress_message))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void finishWithSuccess() {
        // RESULT_OK is what the caller of start receives for its requestCode, followed by closing
        // this screen.
        setResult(Activity.RESULT_OK);
        finish();
    }



    @Override
    public void hideProgress() {
        // Nothing on this screen makes the progress view visible again, so hiding it is one-way.
        progressView.setVisibility(View.GONE);
    }
}
