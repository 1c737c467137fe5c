/*
 * Plays the Sonic animation on a SonicView that JavaScript identifies by its React tag, and
 * reports the outcome through a promise. animate builds a fixed merchant description and queues a
 * UI block. The block resolves the tag to the native view and picks the playback type from the
 * view's sound-effects flag. It then prepares the shared controller and, once preparation calls
 * back, plays on that view. The promise resolves true, or it rejects with the same code and
 * message whether the view is missing or playback fails.
 */
package com.brirono;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.sylatix.sonic.controller.SonicController;
import com.sylatix.sonic.controller.SonicEnvironment;
import com.sylatix.sonic.controller.SonicType;
import com.sylatix.sonic.listeners.OnCompleteListener;
import com.sylatix.sonic.model.SonicMerchant;
import com.sylatix.sonic.widget.SonicView;

public class BriroNoViewModule extends ReactContextBaseJavaModule {
    private static final String TAG = BriroNoViewModule.class.getSimpleName();

    /**
     * Every animate call on this module instance shares this one controller.
     */
    private SonicController sonicController = new SonicController();

    public BriroNoViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BriroNoViewModule";
    }

    @ReactMethod
    public void animate(final int tag, final Promise promise) {
        // The merchant values are fixed, so every call prepares playback with the same merchant
        // data whichever view is passed.
        SonicMerchant sonicMerchant = new SonicMerchant.Builder()
                .merchantName("ExampleMerchant")
                .merchantCategoryCodes(new String[]{"MCC 5122"})
                .countryCode("USA")
                .merchantId("ExampleMerchant")
                .build();


        UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);

        if (uiManager != null) {
            // UI blocks run on the UI thread after pending view operations, so a view created in
            // the same batch can already be resolved here.
            uiManager.addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    // Resolve the tag to fetch the native view
                    SonicView sonicView = (SonicView) nativeViewHierarchyManager.resolveView(tag);

                    if (sonicView != null) {
                        SonicType sonicType = sonicView.isSoundEffectsEnabled()
                                ? SonicType.SOUND_AND_ANIMATION
                                : SonicType.ANIMATION_ONLY;

                        // play is issued only from the preparation callback, so playback never
                        // starts before the controller has finished preparing.
                        sonicController.prepare(sonicType,
                                "checkout",
                                SonicEnvironment.PRODUCTION,
                                sonicMerchant,
                                getReactApplicationContext(),
                                o -> {
                                    sonicController.play(sonicView, new OnCompleteListener() {
                                        @Override
                                        public void onComplete(int errorCode) {
                                            // Only error code 800 counts as success; any other
                                            // code rejects the promise.
                                            if (errorCode == 800) {
                                                 promise.resolve(true);
                                            } else {
                                                promise.reject("master card view not found", "View unavailable");
                                            }
                                        }
                                    });
                                });
                    } else {
                        promise.reject("master card view not found", "View unavailable");
                    }
                }
            });
        }
    }
}
