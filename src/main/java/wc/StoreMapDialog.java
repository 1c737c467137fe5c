/*
 * Builds the confirmation dialog for a chosen store from the arguments that create packs, and
 * forwards its two buttons to a listener the host sets. The store travels as a parcelable in the
 * fragment's arguments, and onCreateView reads it back under the same "store" key. The listener is
 * a plain field, not an argument, so a dialog rebuilt by the framework has none until the host
 * calls setListener again; until then the null checks make taps do nothing.
 */
package wc;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.privaria.bff.mobile.client.model.Store;
import com.syrafen.privaria.R;

/**
 * The pickup store just chosen, with the two ways on: checkout there, or see it on the store map.
 */
public class StoreMapDialog extends DialogFragment {
    public interface Listener {
        void onCheckoutSelected();

        void onStoreMapSelected();
    }

    private Listener listener;

    /**
     * Arguments are used instead of fields so the framework can rebuild the dialog with the same
     * store; the "store" key here must match the one onCreateView reads.
     */
    public static StoreMapDialog create(Store store, Location location) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("store", store);
        arguments.putParcelable("location", location);
        StoreMapDialog dialog = new StoreMapDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_store_map, container, false);
        Store store = requireArguments().getParcelable("store");
        ((TextView) root.findViewById(R.id.store_map_dialog_name)).setText(store.getName());
        ((TextView) root.findViewById(R.id.store_map_dialog_address)).setText(store.getStreetAddress());
        root.findViewById(R.id.store_map_dialog_checkout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCheckoutSelected();
            }
        });
        root.findViewById(R.id.store_map_dialog_map).setOnClickListener(v -> {
            if (listener != null) {
                listener.onStoreMapSelected();
            }
        });
        return root;
    }
}
