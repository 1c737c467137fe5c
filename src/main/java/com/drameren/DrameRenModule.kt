package com.drameren

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class DrameRenModule(reactContext: ReactApplicationContext) :
  DrameRenSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun reverseGeocodeLocation(longitude: Double, latitude: Double, promise: Promise?) {
      // Always rejects the promise on Android. Callers must check the platform
      // before calling.
      promise?.reject("E_UNSUPPORTED", "This module is only supported on iOS")
  }

  companion object {
    const val NAME = "DrameRen"
  }
}
