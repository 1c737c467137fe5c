/*
 * Builds a bottom sheet that shows the pickup store's address, the item with its pickup time, and
 * either the pickup fee or that pickup is free. newInstance packs every value into the fragment
 * arguments, and onCreateView reads them back to fill the text. Confirming dismisses the sheet and
 * tells the host activity, if it implements OrderAheadBottomSheetListener.
 */
package com.syrafen.privaria.ui.screen.orderaheadcheckout;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.privaria.bff.mobile.client.model.PickupTime;
import com.privaria.bff.mobile.client.model.Store;
import com.privaria.bff.mobile.client.model.UnitValue;
import com.syrafen.privaria.R;
import com.syrafen.privaria.util.MoneyFormatter;

import java.text.DateFormat;

import util.StoreAddressFormatter;

/**
 * Sums up the pickup before paying: the store, the chosen time, and any pickup fee; the user
 * confirms or goes back.
 */
public class OrderAheadBottomSheet extends BottomSheetDialogFragment {
    private static final String ARG_STORE = "store";
    private static final String ARG_ITEM_NAME = "itemName";
    private static final String ARG_PICKUP_TIME = "pickupTime";
    private static final String ARG_LOCATION = "location";
    private static final String ARG_FREE = "free";
    private static final String ARG_FEES = "fees";

    /**
     * Implemented by the host activity to learn that the user confirmed the pickup details.
     */
    public interface OrderAheadBottomSheetListener {
        void onPickupDetailsConfirmed();
    }

    public static OrderAheadBottomSheet newInstance(Store store, String itemName, PickupTime pickupTime,
                                                    Location location, boolean isFree, UnitValue fees) {
        // Values go into the arguments bundle, which Android keeps when it re-creates the
        // fragment, instead of into fields.
        Bundle args = new Bundle();
        args.putParcelable(ARG_STORE, store);
        args.putString(ARG_ITEM_NAME, itemName);
        args.putSerializable(ARG_PICKUP_TIME, pickupTime);
        args.putParcelable(ARG_LOCATION, location);
        args.putBoolean(ARG_FREE, isFree);
        args.putParcelable(ARG_FEES, fees);
        OrderAheadBottomSheet sheet = new OrderAheadBottomSheet();
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_order_ahead_bottom_sheet, container, false);
        Bundle args = requireArguments();
        Store store = args.getParcelable(ARG_STORE);
        PickupTime pickupTime = (PickupTime) args.getSerializable(ARG_PICKUP_TIME);
        // A free order or a missing fees value shows the free text; otherwise the fee is formatted
        // with MoneyFormatter.
        UnitValue fees = args.getParcelable(ARG_FEES);
        Context context = requireContext();
        // Without a store, the address text keeps its layout default.
        if (store != null) {
            ((TextView) view.findViewById(R.id.order_ahead_bottom_sheet_text_store)).setText(
                    store.getStreetAddress() + "\n" + StoreAddressFormatter.format(context, store));
        }
        // Shows the "now" text when there is no pickup time, the time is marked as now, or it has
        // no timestamp; otherwise it shows the timestamp in the default locale's short time
        // format.
        String when = pickupTime == null || pickupTime.isNow() || pickupTime.getTimestamp() == null
                ? getString(R.string.order_ahead_checkout_pickup_time_now)
                : DateFormat.getTimeInstance(DateFormat.SHORT).format(pickupTime.getTimestamp());
        ((TextView) view.findViewById(R.id.order_ahead_bottom_sheet_text_time)).setText(
                getString(R.string.order_ahead_bottom_sheet_time, args.getString(ARG_ITEM_NAME, ""), when));
        ((TextView) view.findViewById(R.id.order_ahead_bottom_sheet_text_fees)).setText(
                args.getBoolean(ARG_FREE) || fees == null ? getString(R.string.order_ahead_bottom_sheet_free)
                        : getString(R.string.order_ahead_bottom_sheet_fee, MoneyFormatter.format(fees.getValueAsLong())));
        view.findViewById(R.id.order_ahead_bottom_sheet_button_confirm).setOnClickListener(v -> {
            dismiss();
            // The sheet is dismissed in either case; only an activity that implements the listener
            // is told.
            if (getActivity() instanceof OrderAheadBottomSheetListener) {
                ((OrderAheadBottomSheetListener) getActivity()).onPickupDetailsConfirmed();
            }
        });
        return view;
    }
}
