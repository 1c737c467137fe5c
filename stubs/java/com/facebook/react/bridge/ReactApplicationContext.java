// Stand-in: React Native's ReactApplicationContext (react-android is not served here); not the
// real bridge. The context every module of one host shares.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
