package utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Small view animations.
 */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    /** Grows the view by a tenth and back once, over duration ms, after delay ms. */
    public static void pulse(View view, int duration, int delay) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.1f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        pulse.setRepeatCount(1);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.setDuration(duration / 2);
        pulse.setStartDelay(delay);
        pulse.start();
    }
}
