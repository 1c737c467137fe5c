/*
 * Lists the user's past reward offers on a modal screen, or shows an empty-state container
 * instead. onCreate wires a divider-decorated list to a fresh adapter, attaches itself to the
 * injected presenter and then asks it to load. The results come back through showOffers and four
 * show/hide callbacks. Those callbacks toggle the list and the empty container independently, so
 * each visible state needs a matching pair of calls.
 */
package com.syrafen.privaria.ui.screen.pastrewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.privaria.bff.mobile.client.model.Offer;

import pastrewards.PastRewardsAdapter;
import pastrewards.PastRewardsPresenter;
import pastrewards.PastRewardsView;

import java.util.List;

import base.BaseActivity;
import decoration.DividerItemDecoration;

import javax.inject.Inject;

public class PastRewardsActivity extends BaseActivity implements PastRewardsView {

    @Inject
    PastRewardsPresenter presenter;

    private RecyclerView recyclerView;
    private PastRewardsAdapter adapter;
    private View emptyContainer;


    /**
     * Started without a result, unlike the order history and payment screens; only the modal
     * transition is applied.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PastRewardsActivity.class));
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);

        transitionType = "MODAL";

        setContentView(R.layout.activity_past_rewards);

        emptyContainer = findViewById(R.id.past_rewards_container_empty);

        recyclerView = findViewById(R.id.past_rewards_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider_light)));
        adapter = new PastRewardsAdapter();
        recyclerView.setAdapter(adapter);

        // Attach comes before load, so the view is already registered by the time the presenter
        // has results to hand back.
        presenter.attachView(this);
        presenter.loadPastRewards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showOffers(List<Offer> offer) {
        // Replaces rather than appends: the old items are cleared, the new list is added, and then
        // the whole list is redrawn.
        adapter.clear();
        adapter.addAll(offer);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRewards() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRewards() {
        // Hides the list without removing its items, so showRewards brings back the same rows.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        emptyContainer.setVisibility(View.GONE);
    }
}
