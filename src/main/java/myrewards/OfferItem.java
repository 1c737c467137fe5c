/*
 * A page of the rewards pager built through create, which stores the offer in the fragment
 * arguments as a Parcelable; onCreateView reads it back, fills title and description only when
 * reward content exists and the expiry only when a date is set. A tap is forwarded to the hosting
 * activity, which must implement MyRewardsView.
 */
package myrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privaria.bff.mobile.client.model.Offer;
import com.privaria.bff.mobile.client.model.RewardContent;
import com.syrafen.privaria.R;

import java.text.DateFormat;

/**
 * One page of the rewards pager: the reward's title, description and expiry; a tap opens its
 * details through the screen.
 */
public class OfferItem extends Fragment {
    /**
     * Key under which create stores the offer and onCreateView reads it.
     */
    private static final String ARG_OFFER = "offer";

    public static OfferItem create(Offer offer) {
        OfferItem page = new OfferItem();
        // Arguments are restored when the system recreates the fragment, so the page keeps its
        // offer.
        Bundle args = new Bundle();
        args.putParcelable(ARG_OFFER, offer);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.view_reward_offer_item, container, false);
        Offer offer = requireArguments().getParcelable(ARG_OFFER);
        RewardContent content = offer.getRewardContent();
        // Without reward content, title and description keep whatever the layout holds.
        if (content != null) {
            ((TextView) page.findViewById(R.id.reward_offer_item_title)).setText(content.getTitle());
            ((TextView) page.findViewById(R.id.reward_offer_item_description)).setText(content.getDescription());
        }
        // The date is formatted in the default locale's medium style and inserted into the
        // rewards_expires text.
        if (offer.getExpirationDate() != null) {
            ((TextView) page.findViewById(R.id.reward_offer_item_expiry)).setText(getString(R.string.rewards_expires,
                    DateFormat.getDateInstance(DateFormat.MEDIUM).format(offer.getExpirationDate())));
        }
        // A host activity that is not a MyRewardsView makes this cast throw on the first tap.
        page.setOnClickListener(v -> ((MyRewardsView) requireActivity()).openRewardDetail(offer));
        return page;
    }
}
