/*
 * Shows two radio choices for a gift card that is short of the total, each labelled with an
 * amount, plus a line naming the credit card the reload would come from. Choices are reported back
 * through callbacks. The constructor inflates the layout and wires both radio buttons so that only
 * a switch to checked reaches the ReloadMethodListener. A tap on the card line goes straight to
 * the ReloadCardClickListener. Each button handler reads the listener field when it fires, so
 * setCheckedChangeListener can be called before or after the amounts and card are filled in
 * through the setters.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.CreditCard;
import com.syrafen.privaria.R;

import util.CardNumberFormatter;

/**
 * How a gift card short of the total gets topped up: reload it by exactly the missing amount from
 * a credit card, or not at all. The mobile pay layout leaves out the title.
 */
public class SelectReloadMethodWidget extends LinearLayout {

    public interface ReloadMethodListener {
        void onExactAmountChecked();

        void onNoReloadChecked();
    }

    public interface ReloadCardClickListener {
        void onClicked();
    }

    private final TextView titleText;
    private final RadioButton exactAmountButton;
    private final RadioButton noReloadButton;
    private final TextView reloadCardText;
    private ReloadMethodListener listener;

    public SelectReloadMethodWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_select_reload_method_widget, this);
        titleText = findViewById(R.id.select_reload_method_text_title);
        exactAmountButton = findViewById(R.id.select_reload_method_button_exact_amount);
        noReloadButton = findViewById(R.id.select_reload_method_button_no_reload);
        reloadCardText = findViewById(R.id.select_reload_method_text_card);
        // Unchecking fires this handler too, and that event is ignored, so each choice is reported
        // once. Until setCheckedChangeListener has been called, nothing is reported.
        exactAmountButton.setOnCheckedChangeListener((button, checked) -> {
            if (checked && listener != null) {
                listener.onExactAmountChecked();
            }
        });
        noReloadButton.setOnCheckedChangeListener((button, checked) -> {
            if (checked && listener != null) {
                listener.onNoReloadChecked();
            }
        });
    }

    public void setSonicPayLayout(boolean sonicPayLayout) {
        titleText.setVisibility(sonicPayLayout ? GONE : VISIBLE);
    }

    public void setCheckedChangeListener(ReloadMethodListener listener) {
        this.listener = listener;
    }

    public void setReloadCardClickListener(final ReloadCardClickListener clickListener) {
        // Each call replaces the card line's previous click handler.
        reloadCardText.setOnClickListener(v -> clickListener.onClicked());
    }

    public void setExactAmountValue(String amount) {
        exactAmountButton.setText(getResources().getString(R.string.reload_method_exact_amount, amount));
    }

    public void setNoReloadAmountValue(String amount) {
        noReloadButton.setText(getResources().getString(R.string.reload_method_no_reload, amount));
    }

    /**
     * A programmatic change goes through the same checked-change handler. When this switches the
     * button on, a registered listener hears onExactAmountChecked.
     */
    public void setExactAmountChecked(boolean checked) {
        exactAmountButton.setChecked(checked);
    }

    /**
     * With no card, the line asks the user to choose one. Otherwise it shows the brand and the
     * last-four form of the number from CardNumberFormatter.
     */
    public void setReloadCreditCard(CreditCard card) {
        reloadCardText.setText(card != null
                ? getResources().getString(R.string.reload_method_card, card.getBrand(), CardNumberFormatter.formatLastFourDigits(card.getLast4Digits()))
                : getResources().getString(R.string.reload_method_choose_card));
    }
}
