package j8;

import com.syrafen.privaria.R;

/**
 * The custom attributes the widgets read by index: each array is the linked styleable of the same
 * name (values/attrs_*.xml), whose attributes sort by name.
 */
public final class RStyleable {
    private RStyleable() {
    }

    public static final int[] TriangleView = R.styleable.TriangleView;
}
