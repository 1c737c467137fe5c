/*
 * Draws a size as centred text on a fixed-diameter oval background, and swaps the oval's fill and
 * the text colour between two states. The GradientDrawable belongs to this view and is kept in a
 * field, so showSelected and showUnselected recolour it in place instead of building a new
 * background. The red stroke set once in the constructor stays the same in both states.
 */
package widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.syrafen.privaria.R;

/**
 * A size shown as its name in a circle ("S", "MED", "L"): white on red when selected, red on
 * white otherwise.
 */
public class TextSizeView extends AppCompatTextView implements SizeWidget {
    private final GradientDrawable circle = new GradientDrawable();
    private String identifier;

    public TextSizeView(Context context) {
        super(context);
        // Width and height come from the same dimension, so the oval background is drawn as a
        // circle.
        int size = getResources().getDimensionPixelSize(R.dimen.size_widget_diameter);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke(getResources().getDimensionPixelSize(R.dimen.size_widget_stroke),
                ContextCompat.getColor(context, R.color.red_sonic));
        setBackground(circle);
        // Starts in the unselected look, so the fill and text colour are set before the owner
        // picks a size.
        showUnselected();
    }

    public void setValue(String value) {
        setText(value);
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
        // Recolouring the shared drawable repaints the background; the stroke and the fill then
        // use the same red.
        circle.setColor(ContextCompat.getColor(getContext(), R.color.red_sonic));
        setTextColor(Color.WHITE);
    }

    @Override
    public void showUnselected() {
        circle.setColor(Color.WHITE);
        setTextColor(ContextCompat.getColor(getContext(), R.color.red_sonic));
    }
}
