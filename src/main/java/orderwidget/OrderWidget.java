/*
 * Vertical layout showing an order rung up at a stall: the store, item rows, amounts, the payment
 * method, a status line, and pay and done buttons. It inflates its layout and wires the pay, add
 * card, discount and remove card clicks straight to the hosting activity, which must implement
 * OrderView. Done goes to its own injected presenter. The presenter attaches on construction and
 * detaches when the widget leaves the window, and it drives every show method here. openAddCard
 * and closeVisit hand control back to the activity.
 */
package orderwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.bff.mobile.client.model.OrderEntry;
import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;
import com.syrafen.privaria.app.App;
import com.syrafen.privaria.ui.widget.MobilePayOrderPreviewEntry;
import com.syrafen.privaria.util.MoneyFormatter;

import java.util.List;

import javax.inject.Inject;

import payorder.OrderView;

/**
 * The order rung up at the stall, what pays for it, and the pay button. It lives in the mobile pay
 * order screen, whose OrderView methods its buttons go through.
 */
public class OrderWidget extends LinearLayout implements OrderWidgetView {
    /** The add card screen, started by name: it answers with the saved card (request code 1). */
    static final String ADD_CARD_SCREEN = "com.syrafen.privaria.ui.screen.addpaymentcard.AddPaymentCardActivity";

    /**
     * Filled by the inject call in the constructor; the done lambda reads it only on click, after
     * injection.
     */
    @Inject
    OrderWidgetPresenter presenter;

    private final TextView storeText;
    private final LinearLayout entriesContainer;
    private final MobilePayOrderPreviewEntry subtotalEntry;
    private final MobilePayOrderPreviewEntry taxEntry;
    private final TextView totalText;
    private final TextView dueText;
    private final TextView paymentMethodText;
    private final View removeCardButton;
    private final Button payButton;
    private final Button doneButton;
    private final TextView statusText;

    public OrderWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_mobile_pay_order_widget, this);
        storeText = findViewById(R.id.mobile_pay_order_widget_text_store);
        entriesContainer = findViewById(R.id.mobile_pay_order_widget_entries);
        subtotalEntry = findViewById(R.id.mobile_pay_order_widget_entry_subtotal);
        taxEntry = findViewById(R.id.mobile_pay_order_widget_entry_tax);
        totalText = findViewById(R.id.mobile_pay_order_widget_text_total);
        dueText = findViewById(R.id.mobile_pay_order_widget_text_due);
        paymentMethodText = findViewById(R.id.mobile_pay_order_widget_text_payment_method);
        removeCardButton = findViewById(R.id.mobile_pay_order_widget_button_remove_card);
        payButton = findViewById(R.id.mobile_pay_order_widget_button_pay);
        doneButton = findViewById(R.id.mobile_pay_order_widget_button_done);
        statusText = findViewById(R.id.mobile_pay_order_widget_text_status);

        // The context must be the OrderView activity; any other context fails this cast during
        // construction.
        final OrderView host = (OrderView) context;
        payButton.setOnClickListener(v -> host.onPayClicked());
        findViewById(R.id.mobile_pay_order_widget_button_add_card).setOnClickListener(v -> host.onAddCardClicked());
        findViewById(R.id.mobile_pay_order_widget_button_discount).setOnClickListener(v -> host.onApplyDiscountClicked());
        removeCardButton.setOnClickListener(v -> host.onRemoveCardClicked());
        // Only done goes through the presenter, which ends the visit before closeVisit reaches the
        // host.
        doneButton.setOnClickListener(v -> presenter.onDoneClicked());

        ((App) context.getApplicationContext()).getAppComponent().getActivityComponent().inject(this);
        // Attaching after injection starts the presenter's gift and credit card loads, whose
        // answers call back into this view.
        presenter.attachView(this);
    }

    /**
     * Exposes the presenter so its public methods, such as bind and setPaymentCard, can be called
     * from outside the widget.
     */
    public OrderWidgetPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching here lets the presenter's hasView checks drop answers that arrive after the
        // widget is gone.
        presenter.detachView();
        super.onDetachedFromWindow();
    }

    @Override
    public void showStore(Store store) {
        // A null store blanks the text; otherwise the name and the street address go on two lines.
        storeText.setText(store != null ? store.getName() + "\n" + store.getStreetAddress() : "");
    }

    @Override
    public void showEntries(List<OrderEntry> entries) {
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        entriesContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (OrderEntry entry : entries) {
            // Inflated against the container for its layout params but not attached, then added
            // explicitly below.
            View row = inflater.inflate(R.layout.item_mobile_pay_order_entry, entriesContainer, false);
            ((TextView) row.findViewById(R.id.mobile_pay_order_entry_text_description)).setText(
                    getResources().getString(R.string.mobile_pay_order_entry_template, entry.getQuantity(), entry.getDescription()));
            ((TextView) row.findViewById(R.id.mobile_pay_order_entry_text_price)).setText(MoneyFormatter.format(entry.getPrice()));
            entriesContainer.addView(row);
        }
    }

    @Override
    public void showAmounts(long subtotal, long tax, long total, long amountDue) {
        // Subtotal and tax go to the preview entries as raw amounts; total and due are formatted
        // here.
        subtotalEntry.setAmount(subtotal);
        taxEntry.setAmount(tax);
        totalText.setText(MoneyFormatter.format(total));
        dueText.setText(getResources().getString(R.string.mobile_pay_order_due_template, MoneyFormatter.format(amountDue)));
    }

    @Override
    public void showGiftCard(String lastFour, String balance) {
        paymentMethodText.setText(getResources().getString(R.string.mobile_pay_order_gift_card_template, lastFour, balance));
        // Only a credit card can be removed, so the remove button is hidden for a gift card and
        // for no method.
        removeCardButton.setVisibility(GONE);
    }

    @Override
    public void showCreditCard(String brand, String lastFour) {
        paymentMethodText.setText(getResources().getString(R.string.mobile_pay_order_credit_card_template, brand, lastFour));
        removeCardButton.setVisibility(VISIBLE);
    }

    @Override
    public void showNoPaymentMethod() {
        paymentMethodText.setText(R.string.mobile_pay_order_no_payment_method);
        removeCardButton.setVisibility(GONE);
    }

    @Override
    public void setPayEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    @Override
    public void showStatus(int messageResId) {
        statusText.setText(messageResId);
    }

    @Override
    public void showPaid(String purchaseNumber) {
        statusText.setText(getResources().getString(R.string.mobile_pay_order_status_paid, purchaseNumber));
        // After payment the pay button is replaced by done, which ends the visit.
        payButton.setVisibility(GONE);
        doneButton.setVisibility(VISIBLE);
    }

    @Override
    public void openAddCard() {
        // The screen is started by class name with a flag asking it to send a result, which
        // returns to the hosting activity under request code 1.
        Intent intent = new Intent().setClassName(getContext(), ADD_CARD_SCREEN)
                .putExtra("EXTRA_NEED_TO_SEND_RESULT", true);
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    /**
     * Hands the end of the visit to the host activity, passing false.
     */
    @Override
    public void closeVisit() {
        ((OrderView) getContext()).onVisitClosed(false);
    }
}
