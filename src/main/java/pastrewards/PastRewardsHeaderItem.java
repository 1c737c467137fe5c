/*
 * Pager page that opens the past rewards on a tap, through its host activity.
 */
package pastrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrafen.privaria.R;

import myrewards.MyRewardsView;

/**
 * The last page of the rewards pager: a tap opens the past rewards.
 */
public class PastRewardsHeaderItem extends Fragment {
    public static PastRewardsHeaderItem create() {
        return new PastRewardsHeaderItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.view_past_rewards_header_item, container, false);
        // The host activity must implement MyRewardsView; the cast happens on each click, not at
        // creation.
        page.setOnClickListener(v -> ((MyRewardsView) requireActivity()).openPastRewards());
        return page;
    }
}
