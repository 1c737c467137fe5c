/*
 * Stacks a cup image above a size label in a vertical layout and switches the cup between two
 * drawable resources as the selection changes. setSizeDrawables has to be called before the
 * selection is shown, because showSelected and showUnselected only switch between the two
 * resources it records.
 */
package widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

/**
 * A drink size: a cup drawn to the size's scale with its value ("20 oz") under it. The cup
 * switches to its selected drawable when selected.
 */
public class DrinkSizeView extends LinearLayout implements SizeWidget {
    private final ImageView cup;
    private final TextView valueText;
    private int cupResource;
    private int selectedCupResource;
    /**
     * The size id the selector matches against; null until setIdentifier is called.
     */
    private String identifier;

    public DrinkSizeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Pushes the cup and the label to the bottom of the view, so cups of different heights in
        // views of equal height stand on one line with their labels under them.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        cup = new ImageView(context);
        valueText = new TextView(context);
        valueText.setTextColor(ContextCompat.getColor(context, R.color.red_sonic));
        valueText.setGravity(Gravity.CENTER);
        addView(cup, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    /**
     * Records both images and shows the unselected one, so a newly configured size always starts
     * out looking unselected.
     */
    public void setSizeDrawables(int cupResource, int selectedCupResource) {
        this.cupResource = cupResource;
        this.selectedCupResource = selectedCupResource;
        cup.setImageResource(cupResource);
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void showSelected() {
        // Only the image changes; the label keeps the same colour in both states.
        cup.setImageResource(selectedCupResource);
    }

    @Override
    public void showUnselected() {
        cup.setImageResource(cupResource);
    }
}
