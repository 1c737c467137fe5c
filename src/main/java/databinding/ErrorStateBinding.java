package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syrafen.privaria.R;

/**
 * View binding of layout/error_state: one field per view with an id, named after the id.
 */
public final class ErrorStateBinding {
    private final LinearLayout rootView;

    public final TextView errorText;
    public final Button retryButton;

    private ErrorStateBinding(LinearLayout rootView, TextView errorText, Button retryButton) {
        this.rootView = rootView;
        this.errorText = errorText;
        this.retryButton = retryButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ErrorStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ErrorStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.error_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ErrorStateBinding bind(View root) {
        return new ErrorStateBinding((LinearLayout) root,
                root.findViewById(R.id.error_text),
                root.findViewById(R.id.retry_button));
    }
}
