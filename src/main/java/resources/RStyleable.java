package resources;

import com.syrafen.privaria.R;

/**
 * Attribute arrays read by index, in the order the widgets read them.
 */
public final class RStyleable {
    private RStyleable() {
    }

    /** path color, seconds per orbit, dot color, dot count, dot size */
    public static final int[] PlanetaryOrbitWidget = {R.attr.orbitPathColor, R.attr.orbitPeriod,
            R.attr.orbitDotColor, R.attr.orbitDotCount, R.attr.orbitDotSize};

    public static final int[] ValidationInputWidget = R.styleable.ValidationInputWidget;
}
