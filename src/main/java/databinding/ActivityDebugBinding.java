/*
 * Binds the debug screen's layout. inflate reads layout/activity_debug, and bind looks up the
 * environment label, the environment spinner and twelve buttons by id. It keeps them in final
 * fields, so the screen reaches its views without further lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.syrafen.privaria.R;

/**
 * View binding of layout/activity_debug: one field per view with an id, named after the id.
 */
public final class ActivityDebugBinding {
    /**
     * The layout's root; bind casts the inflated root to ScrollView, so the layout must have a
     * ScrollView at its top.
     */
    private final ScrollView rootView;

    public final TextView debugTextEnvironment;
    public final Spinner debugSpinnerEnvironment;
    public final Button debugButtonClearOverride;
    public final Button debugButtonScreenList;
    public final Button debugButtonMockStore;
    public final Button debugButtonClearMockStore;
    public final Button debugButtonCustomMenu;
    public final Button debugButtonResetCustomMenu;
    public final Button debugButtonResetDiscountTooltip;
    public final Button debugButtonAuth0;
    public final Button debugButtonResetTipModal;
    public final Button debugButtonResetTooltipOnboarding;
    public final Button debugButtonClearCache;
    public final Button debugButtonCrash;

    /**
     * Private: instances come only from bind, reached directly or through inflate.
     */
    private ActivityDebugBinding(ScrollView rootView, TextView debugTextEnvironment, Spinner debugSpinnerEnvironment, Button debugButtonClearOverride, Button debugButtonScreenList, Button debugButtonMockStore, Button debugButtonClearMockStore, Button debugButtonCustomMenu, Button debugButtonResetCustomMenu, Button debugButtonResetDiscountTooltip, Button debugButtonAuth0, Button debugButtonResetTipModal, Button debugButtonResetTooltipOnboarding, Button debugButtonClearCache, Button debugButtonCrash) {
        this.rootView = rootView;
        this.debugTextEnvironment = debugTextEnvironment;
        this.debugSpinnerEnvironment = debugSpinnerEnvironment;
        this.debugButtonClearOverride = debugButtonClearOverride;
        this.debugButtonScreenList = debugButtonScreenList;
        this.debugButtonMockStore = debugButtonMockStore;
        this.debugButtonClearMockStore = debugButtonClearMockStore;
        this.debugButtonCustomMenu = debugButtonCustomMenu;
        this.debugButtonResetCustomMenu = debugButtonResetCustomMenu;
        this.debugButtonResetDiscountTooltip = debugButtonResetDiscountTooltip;
        this.debugButtonAuth0 = debugButtonAuth0;
        this.debugButtonResetTipModal = debugButtonResetTipModal;
        this.debugButtonResetTooltipOnboarding = debugButtonResetTooltipOnboarding;
        this.debugButtonClearCache = debugButtonClearCache;
        this.debugButtonCrash = debugButtonCrash;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against a
     * container and nothing is attached.
     */
    public static ActivityDebugBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the root afterwards, so bind always receives the layout's own
     * root; parent must be non-null when attachToParent is true, since addView is called on it.
     */
    public static ActivityDebugBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here matters: LayoutInflater returns the parent instead of the layout root
        // when attaching, and the ScrollView cast in bind would then apply to the wrong view.
        View root = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById returns null for an id the layout lacks, so an absent view shows up as a null
     * field rather than an error here; a root that is not a ScrollView throws ClassCastException.
     */
    public static ActivityDebugBinding bind(View root) {
        return new ActivityDebugBinding((ScrollView) root,
                root.findViewById(R.id.debug_text_environment),
                root.findViewById(R.id.debug_spinner_environment),
                root.findViewById(R.id.debug_button_clear_override),
                root.findViewById(R.id.debug_button_screen_list),
                root.findViewById(R.id.debug_button_mock_store),
                root.findViewById(R.id.debug_button_clear_mock_store),
                root.findViewById(R.id.debug_button_custom_menu),
                root.findViewById(R.id.debug_button_reset_custom_menu),
                root.findViewById(R.id.debug_button_reset_discount_tooltip),
                root.findViewById(R.id.debug_button_auth0),
                root.findViewById(R.id.debug_button_reset_tip_modal),
                root.findViewById(R.id.debug_button_reset_tooltip_onboarding),
                root.findViewById(R.id.debug_button_clear_cache),
                root.findViewById(R.id.debug_button_crash));
    }
}
