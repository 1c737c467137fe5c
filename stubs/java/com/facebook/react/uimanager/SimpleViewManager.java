// Stand-in: React Native's SimpleViewManager (react-android is not served here); not the real
// bridge. A manager of views without children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
