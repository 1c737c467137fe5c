package widgets;

import android.content.Context;

/**
 * A size given as a count with its unit ("6 pc"), shown in the same circle as a TextSizeView.
 */
public class QuantitySizeView extends TextSizeView {
    private String value;
    private String unitLabel;

    public QuantitySizeView(Context context) {
        super(context);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        showText();
    }

    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
        showText();
    }

    private void showText() {
        String text = value != null ? value : "";
        if (unitLabel != null && !unitLabel.isEmpty()) {
            text = text + "\n" + unitLabel;
        }
        super.setValue(text);
    }
}
