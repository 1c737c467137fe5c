package j8;

import com.syrafen.privaria.R;

/**
 * The attribute arrays the app's widgets read by index. Toolbar's holds AppCompat's 30 Toolbar
 * attributes, then the app's own six at 30 to 35.
 */
public final class RStyleable {
    private RStyleable() {
    }

    public static final int[] Toolbar = append(androidx.appcompat.R.styleable.Toolbar,
            R.attr.toolbarActionIcon, R.attr.toolbarActionDescription, R.attr.toolbarBackgroundColor,
            R.attr.toolbarTextColor, R.attr.toolbarTitle, R.attr.toolbarUpIcon);

    public static final int[] OrderAheadConfirmationStep = R.styleable.OrderAheadConfirmationStep;
    public static final int[] MobilePayInstructionStep = R.styleable.MobilePayInstructionStep;
    public static final int[] MobilePayOrderPreviewEntry = R.styleable.MobilePayOrderPreviewEntry;

    private static int[] append(int[] first, int... more) {
        int[] all = new int[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    public static final int[] TriangleView = R.styleable.TriangleView;
}
