/*
 * Displays the payment method currently picked for checkout and forwards taps on the whole widget
 * to a Listener. The constructor inflates the layout and registers one click handler on the root.
 * That handler reads the listener field when tapped, so setListener may come before or after it,
 * and enableClick and disableClick switch whether the root takes taps at all. The image comes
 * either from a drawable resource or from a URL loaded with Glide. The balance, balance error and
 * expired labels are each shown or hidden by their own calls.
 */
package com.syrafen.privaria.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrafen.privaria.R;

/**
 * The payment method checkout will charge: a gift card (its picture and balance), a credit card
 * (brand icon, masked number, expired or not) or Google Pay. Tapping it changes the method.
 */
public class SelectSvcWidget extends LinearLayout {

    public interface Listener {
        void onClicked();
    }

    private final ImageView cardImage;
    private final TextView cardText;
    private final TextView balanceText;
    private final TextView expiredText;
    private final TextView balanceErrorText;
    private Listener listener;

    public SelectSvcWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_select_svc_widget, this);
        cardImage = findViewById(R.id.select_svc_image_card);
        cardText = findViewById(R.id.select_svc_text_card);
        balanceText = findViewById(R.id.select_svc_text_balance);
        expiredText = findViewById(R.id.select_svc_text_expired);
        balanceErrorText = findViewById(R.id.select_svc_text_balance_error);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void enableClick() {
        setClickable(true);
    }

    public void disableClick() {
        setClickable(false);
    }

    public void setCreditCardImage(int resId) {
        cardImage.setImageResource(resId);
    }

    public void loadImage(String url, int width) {
        // The height is 0.63 of the width, truncated to an int: a width of 400 px loads the image
        // at 400 by 252.
        Glide.with(getContext()).load(url).override(width, (int) (width * 0.63f)).into(cardImage);
    }

    public void setCardText(String text) {
        cardText.setText(text);
    }

    public void setBalance(String balance) {
        balanceText.setText(balance);
        // A null or empty balance hides the label. Every call also hides any earlier balance
        // error, so showBalanceError has to come after setBalance for the error to stay visible.
        balanceText.setVisibility(balance == null || balance.isEmpty() ? GONE : VISIBLE);
        balanceErrorText.setVisibility(GONE);
    }

    public void hideBalance() {
        balanceText.setVisibility(GONE);
    }

    public void showBalanceError() {
        balanceErrorText.setVisibility(VISIBLE);
    }

    public void showExpired() {
        expiredText.setVisibility(VISIBLE);
    }

    public void hideExpired() {
        expiredText.setVisibility(View.GONE);
    }
}
