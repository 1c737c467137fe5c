/*
 * Shows one offer passed in the launch intent and redeems it. launch stores the offer as a
 * parcelable extra and applies the modal transition. onCreate reads the offer back, fills the
 * title, description, terms and expiry where present, and wires the close and redeem buttons.
 * Redeeming asks the service for the active rewards in the device's time zone and opens the food
 * picker for the reward whose id equals the offer's. When no reward matches, or the call fails, it
 * shows the generic error, and that error's retry redeems again.
 */
package com.syrafen.privaria.ui.screen.rewarddetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.Reward;
import com.privaria.bff.mobile.client.model.RewardContent;
import com.privaria.bff.mobile.client.model.RewardList;
import com.syrafen.privaria.R;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.ui.screen.selectrewardfood.SelectRewardFoodActivity;

import java.text.DateFormat;
import java.util.TimeZone;

import base.BaseActivity;

/**
 * One reward of the rewards screen: its title, description, expiry and terms; redeem opens the
 * reward food screen with the user's active reward of the offer's id.
 */
public class RewardDetailActivity extends BaseActivity {
    /**
     * Key under which launch stores the offer and under which onCreate and onRetry read it back.
     */
    private static final String EXTRA_OFFER = "EXTRA_OFFER";

    public static void launch(Activity activity, Offer offer) {
        activity.startActivity(new Intent(activity, RewardDetailActivity.class).putExtra(EXTRA_OFFER, offer));
        BaseActivity.applyTransition(activity, "MODAL");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this screen as modal, matching the transition that launch applied.
        transitionType = "MODAL";
        setContentView(R.layout.activity_reward_detail);
        Offer offer = getIntent().getParcelableExtra(EXTRA_OFFER);
        RewardContent content = offer.getRewardContent();
        // Without reward content, the title, description and terms keep whatever the layout shows.
        if (content != null) {
            ((TextView) findViewById(R.id.reward_detail_text_title)).setText(content.getTitle());
            ((TextView) findViewById(R.id.reward_detail_text_description)).setText(content.getDescription());
            ((TextView) findViewById(R.id.reward_detail_text_terms)).setText(content.getTermsAndConditions());
        }
        // The expiry uses the device locale's medium date style inside the rewards_expires text; a
        // missing date leaves that field as laid out.
        if (offer.getExpirationDate() != null) {
            ((TextView) findViewById(R.id.reward_detail_text_expiry)).setText(getString(R.string.rewards_expires,
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(offer.getExpirationDate())));
        }
        findViewById(R.id.reward_detail_button_close).setOnClickListener(v -> closeScreen());
        findViewById(R.id.reward_detail_button_redeem).setOnClickListener(v -> redeem(offer));
    }

    /** "Try again" after the rewards failed to load redeems again. */
    @Override
    protected void onRetry() {
        // Reads the offer from the intent again, because only the click lambdas hold the onCreate
        // local and no field keeps it.
        redeem(getIntent().getParcelableExtra(EXTRA_OFFER));
    }

    private void redeem(Offer offer) {
        // The default time zone id, such as "America/New_York", is sent with the request.
        getApp().getAppComponent().getBffService().getActiveRewards2(TimeZone.getDefault().getID(), new MainThreadCallback<RewardList>() {
            @Override
            protected void onAnswer(RewardList rewards) {
                // Linear search: the first reward whose id equals the offer's id opens the food
                // screen and ends the callback.
                for (Reward reward : rewards.getRewards()) {
                    if (reward.getId().equals(offer.getId())) {
                        SelectRewardFoodActivity.start(RewardDetailActivity.this, reward);
                        return;
                    }
                }
                // No active reward matches the offer, so the user sees the same generic error as
                // for a failed call.
                showError(null);
            }

            @Override
            protected void onFailure(Throwable error) {
                showError(null);
            }
        });
    }
}
