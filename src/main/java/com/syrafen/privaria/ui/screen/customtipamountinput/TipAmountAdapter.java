/*
 * Shows the store's tipping options in a RecyclerView, one TextView per option. A tap reports the
 * option to CustomTipPresenter and rebinds every row so that the highlight moves. The adapter
 * keeps no selection of its own; each bind reads it back from the presenter.
 */
package com.syrafen.privaria.ui.screen.customtipamountinput;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privaria.bff.mobile.client.model.TippingOption;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import tip.CustomTipPresenter;

/**
 * The store's tip options as buttons (label and amount); the picked one is marked.
 */
public class TipAmountAdapter extends RecyclerView.Adapter<TipAmountAdapter.OptionHolder> {
    private final List<TippingOption> options;
    private final CustomTipPresenter presenter;

    public TipAmountAdapter(List<TippingOption> options, CustomTipPresenter presenter) {
        // A null list becomes empty, so getItemCount returns 0 rather than throwing.
        this.options = options != null ? options : new ArrayList<>();
        this.presenter = presenter;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tip_amount_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        final TippingOption option = options.get(position);
        holder.button.setText(holder.button.getResources().getString(R.string.tip_option_template,
                option.getLabel() != null ? option.getLabel() : "", MoneyFormatter.format(option.getTotal())));
        // The mark depends on TippingOption.equals matching the presenter's selection. If the
        // selection is null, no row is marked.
        holder.button.setSelected(option.equals(presenter.getSelectedTip()));
        holder.button.setOnClickListener(v -> {
            presenter.onTipOptionSelected(option);
            // A full rebind is needed because both the old row and the new row change their
            // selected state.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static final class OptionHolder extends RecyclerView.ViewHolder {
        final TextView button;

        OptionHolder(TextView button) {
            super(button);
            this.button = button;
        }
    }
}
