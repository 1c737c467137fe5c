package confirmation;

import android.view.View;

import com.privaria.bff.mobile.client.model.OrderEntry;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

/**
 * The entries of an order rung up at the stall: quantity, name and price.
 */
public class OrderEntriesAdapter extends LineAdapter<OrderEntry> {
    @Override
    protected String description(View row, OrderEntry entry) {
        return row.getContext().getString(R.string.mobile_pay_order_entry_template, entry.getQuantity(), entry.getDescription());
    }

    @Override
    protected String amount(OrderEntry entry) {
        return MoneyFormatter.format(entry.getPrice());
    }
}
