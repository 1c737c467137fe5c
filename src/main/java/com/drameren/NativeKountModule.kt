/*
 * Hands a session id to JavaScript through the React Native bridge. It stores the id in
 * SessionStore, so later calls return the same value until something else changes it.
 */
package com.drameren

import Mb.SessionStore
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.util.UUID

class NativeKountModule(reactContext: ReactApplicationContext) :
  NativeKountSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun getSessionId(promise: Promise?) {
    // Reuses the stored id, or else takes a random UUID and drops its four hyphens, leaving 32 hex
    // characters.
    val id = SessionStore.sessionId ?: UUID.randomUUID().toString().replace("-", "")
    SessionStore.sessionId = id
    promise?.resolve(id)
  }

  override fun initializeKount(merchantID: Double, environment: String) {
    val sessionId = SessionStore.sessionId
    val isProduction = environment == "prod"
  }

  companion object {
    const val NAME = "NativeKount"
  }
}
