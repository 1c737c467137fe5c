/*
 * Fills each row of an order ahead's item list through LineAdapter: the label comes from a string
 * template with quantity and name, and the amount from the item's total.
 */
package confirmation;

import android.view.View;

import com.privaria.bff.mobile.client.model.OrderRequestItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

/**
 * The items of an order ahead: quantity, name and line price.
 */
public class OrderItemsAdapter extends LineAdapter<OrderRequestItem> {
    @Override
    protected String description(View row, OrderRequestItem item) {
        // A missing quantity counts as one, so the template never receives null.
        int quantity = item.getQuantity() != null ? item.getQuantity() : 1;
        return row.getContext().getString(R.string.mobile_pay_order_entry_template, quantity, item.getDescription());
    }

    @Override
    protected String amount(OrderRequestItem item) {
        return MoneyFormatter.format(item.getTotal());
    }
}
