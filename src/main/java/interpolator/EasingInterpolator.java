package interpolator;

import android.view.animation.Interpolator;

/**
 * Eases in and out (cubic): slow at both ends, fastest in the middle.
 */
public class EasingInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return 4f * input * input * input;
        }
        float t = -2f * input + 2f;
        return 1f - t * t * t / 2f;
    }
}
