package Mb

/** The Kount session id of this process, once made. */
object SessionStore {
  var sessionId: String? = null
}
