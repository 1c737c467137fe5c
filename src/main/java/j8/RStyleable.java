package j8;

import com.syrafen.privaria.R;

/**
 * The custom attributes the widgets read by index. Each array is the linked one from R, whose
 * attributes are in name order (see values/attrs_*.xml).
 */
public final class RStyleable {
    private RStyleable() {
    }

    public static final int[] OrderAheadConfirmationStep = R.styleable.OrderAheadConfirmationStep;
    public static final int[] MobilePayInstructionStep = R.styleable.MobilePayInstructionStep;
    public static final int[] MobilePayOrderPreviewEntry = R.styleable.MobilePayOrderPreviewEntry;
    public static final int[] LoadingImage = R.styleable.LoadingImage;
    public static final int[] Toolbar = R.styleable.Toolbar;
    public static final int[] SonicButtonView = R.styleable.SonicButtonView;
    public static final int[] SonicImageButton = R.styleable.SonicImageButton;
    public static final int[] SonicStoreAddressWidget = R.styleable.SonicStoreAddressWidget;
}
