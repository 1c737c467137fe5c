package text;

import android.text.style.ClickableSpan;

/**
 * A tappable stretch of text (e.g. a privacy policy link inside a sentence); the subclass says
 * what a tap does. Needs LinkMovementMethod on its TextView.
 */
public abstract class LinkClickListener extends ClickableSpan {
}
