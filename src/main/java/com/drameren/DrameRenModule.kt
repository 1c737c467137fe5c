package com.drameren

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class DrameRenModule(reactContext: ReactApplicationContext) :
  DrameRenSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun reverseGeocodeLocation(longitude: Double, latitude: Double, promise: Promise?) {
      // Always throws on Android, so the promise is never settled. Callers must check the platform
      // before calling.
      throw UnsupportedOperationException("This module is only supported on iOS")
  }

  companion object {
    const val NAME = "DrameRen"
  }
}
