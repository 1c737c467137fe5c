/*
 * Binds the content card details layout: inflate reads layout/braze_content_card_details, and bind
 * finds its close button, title and description by id, keeping the LinearLayout root for getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.syrafen.privaria.R;

/**
 * View binding of layout/braze_content_card_details: one field per view with an id, named after the id.
 */
public final class BrazeContentCardDetailsBinding {
    private final LinearLayout rootView;

    public final ImageButton closeButton;
    public final TextView titleText;
    public final TextView descriptionText;

    private BrazeContentCardDetailsBinding(LinearLayout rootView, ImageButton closeButton, TextView titleText, TextView descriptionText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BrazeContentCardDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the root itself, so bind gets the layout's root; parent must be
     * non-null when attachToParent is true.
     */
    public static BrazeContentCardDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.braze_content_card_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BrazeContentCardDetailsBinding bind(View root) {
        // The root must be a LinearLayout or the cast throws ClassCastException; an id absent from
        // the layout leaves its field null.
        return new BrazeContentCardDetailsBinding((LinearLayout) root,
                root.findViewById(R.id.close_button),
                root.findViewById(R.id.title_text),
                root.findViewById(R.id.description_text));
    }
}
