package com.syrafen.privaria.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.syrafen.privaria.R;

import zc.CurrencyFormatter;

public class MoneySelectorWidget extends LinearLayout {
    private final String tag = "MONEY_SELECTOR_DIALOG";
    /**
     * View id of the "other" button. Preset buttons use their amount as view id, so no preset
     * amount may equal 999.
     */
    private final int otherId = 999;

    public interface OnAmountSelectedListener {
        void onPresetAmountSelected(long amount);

        void onCustomAmountSelected(long amount);
    }

    private RadioGroup radioGroup;
    private OnAmountSelectedListener listener;
    private Long selectedAmount;
    private Long previousAmount;
    private long[] amounts;
    private RadioButton otherButton;

    public MoneySelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Shows a non-preset amount on the "other" button and reports it as a custom amount. The
     * previous selection is kept in previousAmount.
     */
    private void selectAmount(long amount) {
        radioGroup.check(otherId);
        otherButton.setText(CurrencyFormatter.formatAmount(amount));
        previousAmount = selectedAmount;
        selectedAmount = amount;

        if (listener != null) {
            listener.onCustomAmountSelected(amount);
        }
    }

    private void initView(@NonNull final Context context) {
        inflate(context, R.layout.view_money_selector, this);
        radioGroup = findViewById(R.id.money_selector_radio_group);
    }

    /**
     * Each call adds one button per amount, inserted before any existing children. The context
     * must be an Activity for the inflater cast.
     */
    public void setAmounts(@NonNull long amounts[]) {
        this.amounts = amounts;
        for (int i = 0; i < amounts.length; i++) {
            long amount = amounts[i];
            final RadioButton radioButton = (RadioButton) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.view_money_selector_amount_button, null);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The amount becomes the view id, so it must fit in an int and be unique among the
            // group's children.
            radioButton.setId((int) amount);
            radioButton.setText(CurrencyFormatter.formatAmount(amount));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button reports. The button being unchecked gets
                    // isChecked false and does nothing.
                    if (isChecked) {
                        if (otherButton != null) {
                            otherButton.setText(R.string.gift_card_money_selector_other);
                        }
                        previousAmount = selectedAmount;
                        selectedAmount = (long) radioButton.getId();
                        if (listener != null){
                            listener.onPresetAmountSelected(amount);
                        }
                    }
                }
            });
            radioGroup.addView(radioButton, i);
        }
    }

    /**
     * setAmounts must be called first, with amounts in ascending order, because the first preset
     * at or above the value is chosen.
     */
    public void setPreSelectedValue(long selectedValue) {
        for (long amount : amounts) {
            if (selectedValue <= amount) {
                // Checking a preset fires its change listener, so onPresetAmountSelected is
                // reported too.
                radioGroup.check((int) amount);
                return;
            }
        }
        // No preset is large enough: round up to the next multiple of 500
        int nearest500 = ((int) selectedValue) / 500;
        nearest500 *= 500;
        // For example, 1234 / 500 = 2, times 500 = 1000, which is below 1234, so the result is
        // 1500. An exact 1500 stays 1500.
        if (nearest500 < selectedValue) {
            nearest500 += 500;
        }
        selectAmount(nearest500);
    }

    public void setButtonClickListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

}
