package core.shared.app;

import com.syrafen.privaria.R;

/**
 * Custom attribute sets read by index: 0 navigationSubtitle, 1 navigationTitle.
 */
public final class Styleables {
    private Styleables() {
    }

    public static final int[] NavigationButton = R.styleable.NavigationButton;
}
