/*
 * Shows saved credit cards in a RecyclerView. setCards swaps in the list as given, with no copy
 * made. onCreateViewHolder inflates one payment-method row per card. onBindViewHolder fills the
 * row title with the formatted last four digits and the brand icon, and the detail line with the
 * holder name.
 */
package com.syrafen.privaria.ui.screen.reviewsavedcards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

import java.util.ArrayList;
import java.util.List;

import util.CardNumberFormatter;

/**
 * One row per saved card: brand, last four digits and holder.
 */
public class SavedCardsAdapter extends RecyclerView.Adapter<SavedCardsAdapter.CardHolder> {
    /**
     * Starts empty, so getItemCount is 0 before the first setCards call.
     */
    private List<CreditCard> cards = new ArrayList<>();

    public SavedCardsAdapter(ReviewSavedCardsPresenter presenter) {
    }

    public void setCards(List<CreditCard> cards) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        this.cards = cards != null ? cards : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        CreditCard card = cards.get(position);
        holder.title.setText(CardNumberFormatter.formatLastFourDigits(card.getLast4Digits()));
        // The brand icon goes on the title's left edge; the three zeros leave the top, right and
        // bottom without a drawable.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(CardNumberFormatter.getBrandIcon(card.getBrand()), 0, 0, 0);
        holder.detail.setText(card.getCardHolder());
    }

    /**
     * Looks up the row's two text views once, when the holder is created, so binding reuses them
     * instead of searching the layout again.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        CardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.payment_method_text_title);
            detail = itemView.findViewById(R.id.payment_method_text_detail);
        }
    }
}
