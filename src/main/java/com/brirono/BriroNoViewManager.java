/*
 * Creates SonicView instances for React Native, attaches a BriroNoView wrapper as each view's tag,
 * and maps the isSoundEnabled prop onto the view's sound-effects flag.
 */
package com.brirono;

import android.app.Activity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.sylatix.sonic.widget.SonicView;

public class BriroNoViewManager extends SimpleViewManager<SonicView> {
    public static final String REACT_CLASS = "BriroNoViewModule";
    /**
     * Each createViewInstance call overwrites this field, so it refers only to the wrapper of the
     * most recently created view; each view's own wrapper is kept in its tag.
     */
    BriroNoView briroNoView;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Builds the view on the current activity, or on the React context when there is no current activity.
     */
    @Override
    public SonicView createViewInstance(ThemedReactContext reactContext) {
        SonicView sonicView = null;
        Activity activity = reactContext.getCurrentActivity();
        if (activity != null) {
            sonicView = new SonicView(activity, null);
        } else {
            sonicView = new SonicView(reactContext, null);
        }

        if (sonicView != null) {
            briroNoView = new BriroNoView(sonicView);
            sonicView.setTag(briroNoView);
        }
        return sonicView;
    }

    /**
     * BriroNoViewModule.animate reads this flag to choose between sound-and-animation and
     * animation-only playback.
     */
    @ReactProp(name = "isSoundEnabled")
    public void setSoundEnabled(SonicView view, boolean isSoundEnabled) {
        view.setSoundEffectsEnabled(isSoundEnabled);
    }
}
