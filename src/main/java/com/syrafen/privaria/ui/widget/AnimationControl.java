package com.syrafen.privaria.ui.widget;

/**
 * A view that runs its drawable as a frame animation.
 */
public interface AnimationControl {
    void startAnimation();

    void stopAnimation();
}
