package com.syrafen.privaria.ui.widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrafen.privaria.R;
import com.syrafen.privaria.util.CardUtils;

/**
 * Row showing a reload card's type image, masked number and reload amount, with optional expired
 * label and reload arrow.
 */
public class SelectReloadCardWidget extends RelativeLayout {

    private ImageView cardTypeImage;

    private ImageView reloadArrow;

    private TextView cardNumberText;

    private TextView amountText;

    private TextView expiredText;

    private OnCardSelectedListener listener;

    /**
     * Construct a new {@link android.widget.RelativeLayout} with the given context's theme.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public SelectReloadCardWidget(Context context) {
        super(context);
        // Every constructor calls initViews, so the child view fields are set whichever one is
        // used.
        initViews(context);
    }

    /**
     * Interface that classes can implement to listen for clicks on the reload card and changes to its checked state.
     */
    public interface OnCardSelectedListener {
        /**
         * Fired from onCardClick when a listener is set.
         */
        void onCardClicked();
        /**
         * Fired from setChecked.
         */
        void onCheckChanged(boolean isChecked);
    }

    /**
     * set the listener.
     * @param listener - listener.
     */
    public void setListener(OnCardSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Construct a new {@link android.widget.RelativeLayout} with the given context's theme.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SelectReloadCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Construct a new {@link android.widget.RelativeLayout} with the given context's theme.
     *
     * @param context  The Context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style
     *                 will be applied (beyond what is included in the theme). This may either be
     *                 an attribute resource, whose value will be retrieved from the current
     *                 theme, or an explicit style resource.
     */
    public SelectReloadCardWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * initializes all widgets for the view.
     * @param context - context.
     */
    private void initViews(final Context context) {
        inflate(context, R.layout.view_select_reload_card_widget, this);

        cardTypeImage = (ImageView) findViewById(R.id.select_reload_card_image_card_type);
        reloadArrow =(ImageView)findViewById(R.id.select_reload_card_image_reload_arrow);

        cardNumberText = (TextView) findViewById(R.id.select_reload_card_text_reload_card);
        amountText = (TextView) findViewById(R.id.select_reload_card_text_reload_amount);
        expiredText = (TextView)findViewById(R.id.select_reload_card_text_expired);

    }

    /**
     * hides the expired text
     */
    public void hideExpired() {
        // GONE also removes the label's space from the layout.
        expiredText.setVisibility(GONE);
    }

    /**
     * shows the expired text
     */
    public void showExpired() {
        expiredText.setVisibility(VISIBLE);}

    /**
     * displays the reload amount
     * @param amount - the amount
     */
    public void setAmount(final String amount) {
        // The amount is inserted as given into the reload string resource, with no formatting
        // here.
        amountText.setText(getResources().getString(R.string.mobile_pay_order_preview_button_reload, amount));
    }

    /**
     * Sets the reload card image
     * @param cardType - card type.
     */
    public void setCardImage(String cardType) {
        // The drawable comes from CardUtils, chosen by card type.
        cardTypeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), CardUtils.getBrandIcon(cardType)));
    }

    /**
     * sets the masked card number
     * @param cardNumber - card number.
     */
    public void setCardNumber(final String cardNumber) {
        // Only the masked form from CardUtils is displayed.
        cardNumberText.setText(CardUtils.maskCardNumber(cardNumber));
    }

    /**
     * passes the checked state of the reload card to the listener.
     * @param checked - is the reload card selected.
     */
    public void setChecked(boolean checked) {
        // Does not check for a listener, so setListener must be called before this.
        listener.onCheckChanged(checked);
    }

    /**
     * add the reload arrow and bind on a click listener
     */
    public void enableReload() {
        reloadArrow.setVisibility(VISIBLE);
        // The click listener covers the whole widget, not just the arrow. Before this call the
        // widget has no click listener of its own.
        setOnClickListener(new ReloadClickListener(this));
    }

    public void onCardClick(final View view) {
        // Clicks are ignored until a listener is set.
        if (listener != null) {
            listener.onCardClicked();
        }
    }
}
