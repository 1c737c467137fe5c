/*
 * Shows the user's reward offers as swipeable pages, with one past-rewards header page at the end,
 * and passes user actions to the injected presenter. The screen opens as a modal, either with a
 * reward id for the presenter to load or for a result. The presenter drives the screen back
 * through the view methods: it supplies offers, shows or hides the content and empty containers,
 * and asks to open reward details or past rewards. When the presenter reports an invalid session,
 * the activity returns RESULT_OK with a flag that tells the caller to go home.
 */
package com.syrafen.privaria.ui.screen.myrewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.screen.pastrewards.PastRewardsActivity;
import com.syrafen.privaria.ui.screen.rewarddetail.RewardDetailActivity;
import com.syrafen.privaria.ui.widget.ViewPageIndicator;
import com.privaria.bff.mobile.client.model.Offer;

import java.util.List;

import javax.inject.Inject;

import analytics.Analytics;
import base.BaseActivity;
import base.SvcImagePagerAdapter;
import myrewards.MyRewardsPresenter;
import myrewards.MyRewardsView;
import myrewards.OfferItem;
import pastrewards.PastRewardsHeaderItem;

public class MyRewardsActivity extends BaseActivity implements MyRewardsView {
    @Inject
    MyRewardsPresenter presenter;
    @Inject
    Analytics analytics;
    private ViewPager viewPager;
    private SvcImagePagerAdapter pagerAdapter;
    private View emptyContainer;
    private View contentContainer;

    /**
     * Starts the screen without expecting a result. The id travels under EXTRA_REWARD_ID, onCreate
     * reads it back, and the modal transition is applied to the source after the launch.
     */
    public static void startWithRewardId(Activity source, String rewardId){
        Intent mine = new Intent(source, MyRewardsActivity.class);
        mine.putExtra("EXTRA_REWARD_ID", rewardId);
        source.startActivity(mine);
        BaseActivity.applyTransition(source, "MODAL");
    }

    /**
     * Launches with no extras, so onCreate does not load a reward; the caller gets the result of
     * finishWithInvalidSession under requestCode.
     */
    public static void startForResult(Activity source, int requestCode){
        source.startActivityForResult(new Intent(source, MyRewardsActivity.class), requestCode);
        BaseActivity.applyTransition(source, "MODAL");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so presenter and analytics are set before any
        // base-class setup.
        getApp().getAppComponent().getActivityComponent().inject(this);
        super.onCreate(savedInstanceState);
        transitionType = "MODAL";
        presenter.attachView(this);

        setContentView(R.layout.activity_my_rewards);

        emptyContainer = findViewById(R.id.rewards_main_container_empty);
        contentContainer = findViewById(R.id.rewards_main_container_content);

        final Button pastRewardsButton = (Button) findViewById(R.id.rewards_main_button_past_rewards);
        pastRewardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPastRewardsClicked();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.rewards_viewpager);
        // Keeps three pages on each side of the current one alive, so nearby offer pages are not
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new SvcImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        ViewPageIndicator viewPageIndicator = (ViewPageIndicator) findViewById(R.id.rewards_container_indicator);
        viewPageIndicator.setViewPager(viewPager);
        // The indicator listens to the adapter, so the notifyDataSetChanged call in showOffers
        // also refreshes the indicator.
        pagerAdapter.registerDataSetObserver(viewPageIndicator.getDataSetObserver());

        // A load is requested only when the intent has extras; if extras exist without the key,
        // the presenter receives a null id.
        if (getIntent() != null && getIntent().getExtras() != null){
            String reward = getIntent().getStringExtra("EXTRA_REWARD_ID");
            presenter.loadReward(reward);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showOffers(List<Offer> offerList) {
        // Rebuilds the pages from scratch: one OfferItem per offer in list order, then the header.
        // For example, three offers give offer pages 0 to 2 and the header on page 3, and an empty
        // list gives only the header page.
        pagerAdapter.clear();
        for (int index = 0; index < offerList.size(); index += 1){
            OfferItem page = OfferItem.create(offerList.get(index));
            pagerAdapter.add(page);
        }
        PastRewardsHeaderItem headerItem = PastRewardsHeaderItem.create();
        pagerAdapter.add(headerItem);
        // Notifies once, after all pages are added, so the pager and the indicator refresh
        // together.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the screen on every resume, including each return from the detail or past-rewards
        // screens.
        analytics.trackScreen(this, "reward_landing_shown");
    }

    @Override
    public void openRewardDetail(Offer offer) {
        RewardDetailActivity.launch(this, offer);
    }

    @Override
    public void hideContent() {
        // The content and empty containers are toggled separately, so the presenter has to set
        // each one explicitly.
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCloseRequested() {
        presenter.onPastRewardsRequested();
    }

    @Override
    public void openPastRewards() {
        PastRewardsActivity.start(this);
    }

    @Override
    public void finishWithInvalidSession() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("goHomeInvalidSession", true);
        // RESULT_OK is used here as well, so the caller must check the goHomeInvalidSession extra
        // to tell this case apart.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void hideEmptyState() {
        emptyContainer.setVisibility(View.GONE);
    }
}
