/*
 * Shows the list of gifts the user has sent. onCreate injects dependencies first, binds the views,
 * builds the list adapter around this activity and the presenter, and only then attaches the
 * presenter. The presenter then drives the screen through showLoading and showGifts, and the retry
 * hook reloads through presenter.load. Choosing a gift arrives through onGiftClicked, which logs
 * an analytics click carrying the gift id and opens the sent-gift detail screen.
 */
package com.syrafen.privaria.ui.screen.giftoutbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import shared.mobile.app.analytics.params.AnalyticsParam;
import shared.mobile.app.analytics.params.AnalyticsParams;
import base.BaseActivity;
import decoration.DividerDecoration;

import com.dynatrace.android.callback.Callback;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.sentgiftdetail.SentGiftDetailActivity;
import com.privaria.bff.mobile.client.model.Gift;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GiftOutboxActivity extends BaseActivity implements GiftOutboxView {

    @Inject
    GiftOutboxPresenter presenter;

    private View loadingBackground;
    private View emptyText;
    private RecyclerView recyclerView;
    private GiftOutboxAdapter adapter;

    /**
     * Opens this screen with the "MODAL" transition, the same value onCreate stores in
     * transitionType.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GiftOutboxActivity.class);
        activity.startActivity(intent);
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to run before anything else because presenter stays null until then, and
        // the adapter built below keeps a reference to it.
        getApp().getAppComponent().getActivityComponent().inject(this);
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_outbox);
        transitionType = "MODAL";

        loadingBackground = findViewById(R.id.gift_outbox_frame_loading_background);
        emptyText = findViewById(R.id.gift_outbox_text_no_gifts);

        recyclerView = (RecyclerView) findViewById(R.id.gift_outbox_recycler_sent_gifts);

        RecyclerView.ItemDecoration decoration = new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider_gray_light));
        recyclerView.addItemDecoration(decoration);

        // The adapter receives both this activity and the presenter, so it must be built after
        // injection.
        adapter = new GiftOutboxAdapter(this, presenter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        getAnalytics().trackEvent("gifts", "outbox", "view", null);

        // Attaching comes last so that any immediate call back into showLoading or showGifts finds
        // the views already bound. Attaching earlier would hit null view fields.
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        Callback.onDestroy(this);
        super.onDestroy();
        // The presenter is detached after the base class has torn down.
        presenter.detachView();
    }

    @Override
    protected void onRetry() {
        presenter.load();
    }

    @Override
    public void onGiftClicked(Gift gift) {
        // The gift id is sent as the single "giftId" analytics property, for example {giftId:
        // <id>}.
        Map<String, String> eventProperties = AnalyticsParams.of(new AnalyticsParam("giftId", gift.getId()));
        getAnalytics().trackEvent("gifts", "outbox", "click", "gift", eventProperties);
        SentGiftDetailActivity.start(this, gift);
    }

    @Override
    public void showGifts(List<Gift> gifts) {
        // The loading layer is hidden on both branches, so a result always ends the loading state.
        loadingBackground.setVisibility(View.GONE);

        // An empty list shows the empty-state text and hides the list without touching the
        // adapter, so the adapter keeps whatever gifts it held before.
        if (gifts.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setGifts(gifts);
        }
    }

    @Override
    public void showLoading() {
        // Only the loading background stays visible, and showGifts reverses this. The base class's
        // own loading handling then runs.
        loadingBackground.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        super.showLoading();
    }

    @Override
    public void onBackPressed() {
        // The back press is logged as a "cancel" click before the screen closes.
        getAnalytics().trackEvent("gifts", "outbox", "click", "cancel");
        super.onBackPressed();
    }

    /**
     * Each remaining lifecycle override only reports the event to the Dynatrace callback and then
     * delegates to the base class.
     */
    @Override
    public void onPause() {
        Callback.onPause(this);
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        Callback.onPostCreate(this);
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    public void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        Callback.onResume(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        Callback.onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        Callback.onStop(this);
        super.onStop();
    }
}
