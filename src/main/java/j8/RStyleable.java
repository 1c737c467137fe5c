package j8;

import com.syrafen.privaria.R;

/**
 * The widgets' custom attribute sets, read by index; each is the styleable of the same name in
 * res/values (attrs_*.xml), whose attribute order the indices follow.
 */
public final class RStyleable {
    private RStyleable() {
    }

    /** 0 android:elevation, 1 elevated. */
    public static final int[] SonicButtonView = R.styleable.SonicButtonView;

    /**
     * appcompat's Toolbar attributes (0-29), then 30 toolbarAction, 31 toolbarActionDescription,
     * 32 toolbarBackground, 33 toolbarTextColor, 34 toolbarTitle, 35 toolbarUpIcon.
     */
    public static final int[] Toolbar = R.styleable.Toolbar;
}
