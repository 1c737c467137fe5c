/*
 * Lists one row per gift card, then two fixed action rows: buy a card, and add an existing one.
 * The owning view fills the list through clear and setSvcs and sets whether balances show.
 * Position alone picks the row type. Card taps go to the presenter with their card, the buy row
 * goes to the view, and the add row goes to the presenter.
 */
package mysoniccards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.Svc;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import util.CardNumberFormatter;

/**
 * The gift cards, each with its number (and its balance when expanded), then a row to buy a
 * card and a row to add one the user already holds.
 */
public class MySonicCardsAdapter extends RecyclerView.Adapter<MySonicCardsAdapter.Holder> {
    private static final int TYPE_CARD = 0;
    private static final int TYPE_BUY = 1;
    private static final int TYPE_ADD_EXISTING = 2;

    private final MySonicCardsView view;
    private final MySonicCardsPresenter presenter;
    /**
     * Cards in display order; positions past its size belong to the two action rows.
     */
    private final List<Svc> svcs = new ArrayList<>();
    /**
     * Applies to every card row at once: when true each balance is visible, otherwise it is
     * hidden.
     */
    private boolean expanded;

    public MySonicCardsAdapter(MySonicCardsView view, MySonicCardsPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    /**
     * Neither this nor setSvcs notifies the list, so the caller triggers a redraw after changing
     * the cards.
     */
    public void clear() {
        svcs.clear();
    }

    /**
     * Appends to what is already held, so clear comes first when replacing the cards.
     */
    public void setSvcs(List<Svc> list) {
        svcs.addAll(list);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < svcs.size()) {
            return TYPE_CARD;
        }
        // Example: with 2 cards, position 2 is the buy row and position 3 the add-existing row.
        return position == svcs.size() ? TYPE_BUY : TYPE_ADD_EXISTING;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CARD ? R.layout.view_my_sonic_cards_card_item : R.layout.view_my_sonic_cards_action_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_CARD) {
            Svc svc = svcs.get(position);
            holder.title.setText(CardNumberFormatter.format(svc.getCardNumber()));
            holder.detail.setText(MoneyFormatter.format(svc.getCardBalance()));
            // The balance text is bound even when hidden, so flipping expanded only needs a
            // rebind.
            holder.detail.setVisibility(expanded ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> presenter.onSvcClicked(svc));
        } else if (type == TYPE_BUY) {
            holder.title.setText(R.string.my_sonic_cards_buy_card);
            holder.itemView.setOnClickListener(v -> view.onCloseRequested());
        } else {
            holder.title.setText(R.string.my_sonic_cards_add_existing_card);
            holder.itemView.setOnClickListener(v -> presenter.onAddExistingGiftCardClicked());
        }
    }

    @Override
    public int getItemCount() {
        // The two action rows are always present, so an empty card list still gives 2 rows.
        return svcs.size() + 2;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.my_sonic_cards_item_text_title);
            detail = itemView.findViewById(R.id.my_sonic_cards_item_text_detail);
        }
    }
}
