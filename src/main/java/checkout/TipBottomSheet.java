/*
 * A bottom sheet with two buttons, add tip and no tip. Either button closes the sheet and then
 * calls the listener given through setListener. With no listener set, a button only closes the
 * sheet.
 */
package checkout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syrafen.privaria.R;

/**
 * Asks, before paying, whether the user wants to leave a tip.
 */
public class TipBottomSheet extends BottomSheetDialogFragment {

    public interface Listener {
        void onAddTipClicked();

        void onNoTipClicked();
    }

    /**
     * A plain field set from outside and null until setListener is called; the null checks below
     * cover that case.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_tip_bottom_sheet, container, false);
        view.findViewById(R.id.tip_bottom_sheet_button_add_tip).setOnClickListener(v -> {
            // Dismisses before calling the listener, so the listener's work runs while the sheet
            // is already closing.
            dismiss();
            if (listener != null) {
                listener.onAddTipClicked();
            }
        });
        view.findViewById(R.id.tip_bottom_sheet_button_no_tip).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onNoTipClicked();
            }
        });
        return view;
    }
}
