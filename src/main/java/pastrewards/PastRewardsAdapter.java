/*
 * Backs a RecyclerView of past rewards, one row per offer, with a title and a status line. The
 * offer list is filled from outside through clear and addAll; each row shows the redemption date
 * when there is one, else the expiration date, in the device's medium date format.
 */
package pastrewards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Offer;
import com.syrafen.privaria.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One row per past reward: its title, and when it was redeemed or else when it expired.
 */
public class PastRewardsAdapter extends RecyclerView.Adapter<PastRewardsAdapter.Row> {
    private final List<Offer> offers = new ArrayList<>();

    /**
     * Neither this nor addAll notifies the adapter's observers, so the list redraws only when the
     * caller notifies it.
     */
    public void clear() {
        offers.clear();
    }

    public void addAll(List<Offer> more) {
        offers.addAll(more);
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_past_reward_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Offer offer = offers.get(position);
        // An offer without reward content gets a null title.
        row.title.setText(offer.getRewardContent() != null ? offer.getRewardContent().getTitle() : null);
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // A redemption date wins over an expiration date.
        if (offer.getRedemptionDate() != null) {
            row.status.setText(row.itemView.getContext().getString(R.string.past_rewards_redeemed,
                    format.format(offer.getRedemptionDate())));
        } else if (offer.getExpirationDate() != null) {
            row.status.setText(row.itemView.getContext().getString(R.string.past_rewards_expired,
                    format.format(offer.getExpirationDate())));
        } else {
            // Cleared because rows are recycled and could still show an earlier offer's status.
            row.status.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView status;

        Row(View view) {
            super(view);
            title = view.findViewById(R.id.past_reward_item_title);
            status = view.findViewById(R.id.past_reward_item_status);
        }
    }
}
