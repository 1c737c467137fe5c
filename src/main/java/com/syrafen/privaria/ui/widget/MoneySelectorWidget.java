/*
 * Amount picker that offers a row of preset amount radio buttons plus an "other" button. The
 * "other" button opens a single-choice dialog of custom amounts. Preset buttons use their amount
 * as view ID, so checking or finding a button by amount works through the RadioGroup alone.
 * selectedAmount holds the current pick and is shared by the preset check listeners, selectAmount
 * and the dialog. Each pick reaches the listener as a preset or a custom amount. setAmounts must
 * run before setPreSelectedValue, which iterates the presets without a null check.
 */
package com.syrafen.privaria.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.syrafen.privaria.R;

import com.syrafen.privaria.util.MoneyFormatter;

public class MoneySelectorWidget extends LinearLayout {
    private final String tag = "MONEY_SELECTOR_DIALOG";
    /**
     * Fixed ID given to the "other" button so radioGroup.check can select it like a preset.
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
     * Custom pick: checks the "other" button, writes the formatted amount onto it and records the
     * pick before notifying.
     */
    private void selectAmount(long amount) {
        radioGroup.check(otherId);
        otherButton.setText(MoneyFormatter.format(amount));
        previousAmount = selectedAmount;
        selectedAmount = amount;

        if (listener != null) {
            listener.onCustomAmountSelected(amount);
        }
    }

    private void initView(@NonNull final Context context) {
        inflate(context, R.layout.view_money_selector, this);
        radioGroup = findViewById(R.id.money_selector_radio_group);
        otherButton = findViewById(R.id.money_selector_button_other);
        otherButton.setId(otherId);
        // A tap on "other" checks it in the group before the dialog opens, so the dialog's cancel
        // handler must restore the earlier state.
        otherButton.setOnClickListener(v -> showCustomAmountPicker());
    }

    public void setAmounts(@NonNull long amounts[]) {
        this.amounts = amounts;
        for (int i = 0; i < amounts.length; i++) {
            long amount = amounts[i];
            // The inflater comes from casting the context to Activity, so the widget must live in
            // an Activity context.
            final RadioButton radioButton = (RadioButton) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.view_money_selector_amount_button, null);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The ID is the amount itself, truncated to int. setPreSelectedValue, setAmount and
            // the OnButtonClickListener adapter all rely on this to reach the button.
            radioButton.setId((int) amount);
            radioButton.setText(MoneyFormatter.format(amount));
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (otherButton != null) {
                            // Resets the "other" button to its label, replacing any custom amount
                            // that selectAmount wrote on it.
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
     * Checks the first preset, in array order, that is at least selectedValue, so ascending
     * presets give the smallest one that fits. With presets {1000, 2500, 5000}, 1200 checks 2500.
     */
    public void setPreSelectedValue(long selectedValue) {
        for (long amount : amounts) {
            if (selectedValue <= amount) {
                radioGroup.check((int) amount);
                return;
            }
        }
        // No preset is large enough: round up to the next multiple of 500
        int nearest500 = ((int) selectedValue) / 500;
        nearest500 *= 500;
        if (nearest500 < selectedValue) {
            nearest500 += 500;
        }
        selectAmount(nearest500);
    }

    public void setButtonClickListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    /** Told of every pick, preset or custom, with the button that shows it. */
    public interface OnButtonClickListener {
        void onButtonClick(View button, long value);
    }

    /**
     * Adapts the click callback onto the single listener field, replacing any listener set
     * earlier. A preset pick hands over the button whose ID equals the amount; a custom pick hands
     * over the "other" button.
     */
    public void setButtonClickListener(OnButtonClickListener clickListener) {
        setButtonClickListener(new OnAmountSelectedListener() {
            @Override
            public void onPresetAmountSelected(long amount) {
                clickListener.onButtonClick(radioGroup.findViewById((int) amount), amount);
            }

            @Override
            public void onCustomAmountSelected(long amount) {
                clickListener.onButtonClick(otherButton, amount);
            }
        });
    }

    /** The custom amounts "other" offers: min to max in steps, the picker opening at initial. */
    public void setAmountRange(int min, int max, int step, int initial) {
        rangeMin = min;
        rangeMax = max;
        rangeStep = step;
        rangeInitial = initial;
    }

    /** Shows exactly this amount: its preset button, or the "other" button when none matches. */
    public void setAmount(long amount) {
        if (amounts != null) {
            for (long preset : amounts) {
                if (preset == amount) {
                    radioGroup.check((int) amount);
                    return;
                }
            }
        }
        selectAmount(amount);
    }

    /**
     * Defaults give 500, 1000, …, 10000: 20 choices, with the dialog opening on 5000.
     */
    private int rangeMin = 500;
    private int rangeMax = 10000;
    private int rangeStep = 500;
    private int rangeInitial = 5000;

    /**
     * Lists the custom amounts; a pick selects it, and backing out checks the previous amount
     * again (or nothing, when none was picked yet).
     */
    private void showCustomAmountPicker() {
        final List<Long> values = new ArrayList<>();
        for (long value = rangeMin; value <= rangeMax; value += rangeStep) {
            values.add(value);
        }
        CharSequence[] labels = new CharSequence[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = MoneyFormatter.format(values.get(i));
        }
        // Captured before the dialog, so cancelling can put back the pick that was current when
        // "other" was tapped.
        final Long before = selectedAmount;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.gift_card_money_selector_other)
                .setSingleChoiceItems(labels, Math.max(0, values.indexOf((long) (before != null ? before : rangeInitial))),
                        (dialog, which) -> {
                            dialog.dismiss();
                            // Routed through setAmount, so a custom value equal to a preset checks
                            // that preset instead.
                            setAmount(values.get(which));
                        })
                .setOnCancelListener(dialog -> {
                    if (before == null) {
                        radioGroup.clearCheck();
                    } else {
                        setAmount(before);
                    }
                })
                .show();
    }

}
