/*
 * Binds layout/error_state, keeping its root, of any View type, and its retry button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrafen.privaria.R;

/**
 * View binding of layout/error_state: the error message with its retry button.
 */
public final class ErrorStateBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Button retryButton;

    private ErrorStateBinding(@NonNull View rootView, @NonNull Button retryButton) {
        this.rootView = rootView;
        this.retryButton = retryButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ErrorStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.error_state, parent, false);
        // Unlike the other bindings, a null parent is skipped rather than added to, so
        // attachToParent true with no parent just returns a detached view.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new ErrorStateBinding(root, root.findViewById(R.id.retry_button));
    }
}
