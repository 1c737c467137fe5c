package j8;

import com.syrafen.privaria.R;

/**
 * The attribute arrays the app's widgets read by index, in the order the widgets read them. Some
 * widgets name it resources.RStyleable.
 */
public class RStyleable {
    protected RStyleable() {
    }

    public static final int[] OrderAheadConfirmationStep = R.styleable.OrderAheadConfirmationStep;
    public static final int[] MobilePayInstructionStep = R.styleable.MobilePayInstructionStep;
    public static final int[] MobilePayOrderPreviewEntry = R.styleable.MobilePayOrderPreviewEntry;
    public static final int[] TriangleView = R.styleable.TriangleView;

    /** path color, seconds per orbit, dot color, dot count, dot size */
    public static final int[] PlanetaryOrbitWidget = {R.attr.orbitPathColor, R.attr.orbitPeriod,
            R.attr.orbitDotColor, R.attr.orbitDotCount, R.attr.orbitDotSize};

    public static final int[] ValidationInputWidget = R.styleable.ValidationInputWidget;
}
