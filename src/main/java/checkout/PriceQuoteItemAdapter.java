/*
 * Supplies LineAdapter with the two texts of each price quote row. The description is a string
 * template filled with the quantity and the name. The amount is the item's price, formatted as
 * money.
 */
package checkout;

import android.view.View;

import com.privaria.bff.mobile.client.model.PriceQuoteItem;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import confirmation.LineAdapter;

/**
 * The priced lines of the order: quantity, name and price.
 */
public class PriceQuoteItemAdapter extends LineAdapter<PriceQuoteItem> {
    @Override
    protected String description(View row, PriceQuoteItem item) {
        // The template is read through the row's context, and the quantity and description fill
        // its arguments in that order.
        return row.getContext().getString(R.string.mobile_pay_order_entry_template, item.getQuantity(), item.getDescription());
    }

    @Override
    protected String amount(PriceQuoteItem item) {
        // A line with no price shows an empty amount instead of failing on the null.
        return item.getPrice() != null ? MoneyFormatter.format(item.getPrice().getValueAsLong()) : "";
    }
}
