package com.brirono;

import com.sylatix.sonic.widget.SonicView;

/**
 * Wraps a SonicView; the sound flag it sets is what animate reads to choose the sonic type.
 */
public class BriroNoView {

    private SonicView sonicView;

    public BriroNoView(SonicView sonicView) {
        this.sonicView = sonicView;
    }

    // Method to update sound effects (sound can be toggled on/off)
    public void setSoundEnabled(boolean isSoundEnabled) {
        sonicView.setSoundEffectsEnabled(isSoundEnabled);
    }
}
