package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link in plain text: drawn underlined in the given colour; subclasses say what a tap does.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    private final int color;

    public ColoredClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(color);
        paint.setUnderlineText(true);
    }
}
