/*
 * Lists condiments in a RecyclerView through an injected adapter and lets the injected presenter
 * add the picked ones. onCreate injects before super.onCreate, attaches the presenter, gives the
 * adapter that presenter and then calls load. The view callbacks bind the views, set up the list
 * and listener, show a map of items and close the screen. The add button passes the adapter's
 * selected map to presenter.addSelected.
 */
package com.syrafen.privaria.ui.screen.fooddetail.condiments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.widget.SonicButtonView;
import com.privaria.bff.mobile.client.model.FoodItem;

import java.util.Map;

import javax.inject.Inject;

import base.BaseActivity;

import addcondiments.AddCondimentsView;

public class AddCondimentsActivity
        extends BaseActivity
        implements AddCondimentsView {

    private RecyclerView recyclerView;

    private SonicButtonView addButton;

    @Inject
    AddCondimentsPresenter presenter;

    @Inject
    CondimentsAdapter adapter;

    /**
     * super.finish runs first and then presenter.onClose, so every finish, including closeScreen,
     * notifies the presenter.
     */
    @Override
    public void finish() {
        super.finish();
        presenter.onClose();
    }

    /**
     * Uses findViewById, so it only finds the views after setContentView has run.
     */
    @Override
    public void bindViews() {
        recyclerView = findViewById(R.id.rv_condiments);
        addButton=findViewById(R.id.bt_condiments_add);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getApp().getAppComponent().getActivityComponent().inject(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_condiments);

        presenter.attach(this);
        adapter.setPresenter(presenter);

        presenter.load();
    }

    @Override
    public void setupRecycler() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        // A null animator turns off the default change animations when rows update.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    private void onAddClicked(View view){
        Map<String,FoodItem> selectedItems = adapter.getSelectedItems();
        presenter.addSelected(selectedItems);
    }

    @Override
    public void setupListeners() {
        addButton.setOnClickListener(this::onAddClicked);
    }

    @Override
    public void showItems(Map<String, FoodItem> items) {
        adapter.setItems(items,this);
    }

    public static void start(Context context){
        Intent intent = new Intent(context, AddCondimentsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void closeScreen() {
        finish();
    }


}
