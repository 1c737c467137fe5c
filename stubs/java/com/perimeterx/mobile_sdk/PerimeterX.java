// Stand-in: the bot-defence SDK's entry point (its SDK is not served here); not the real SDK. It
// keeps one id made for the process and sends it as the authorization header. A response body
// that is a JSON object carrying a "blocked": true marker is taken as a block; as the stand-in has
// no challenge to show, nobody can solve it and the callback is told CANCELLED.
package com.perimeterx.mobile_sdk;

import java.util.HashMap;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class PerimeterX {
  public static final PerimeterX INSTANCE = new PerimeterX();

  private final String processId = UUID.randomUUID().toString();

  private PerimeterX() {
  }

  /** The headers to add to a request; the stand-in keeps one session, whatever the app id. */
  public HashMap<String, String> headersForURLRequest(String appId) {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("X-PX-AUTHORIZATION", processId);
    return headers;
  }

  /**
   * Returns whether the body is a block and was taken; then the callback gets the challenge's
   * result. Any other body (or one that is no JSON object) is left to the caller.
   */
  public boolean handleResponse(String response, String appId,
      Function1<PerimeterXChallengeResult, Unit> callback) {
    try {
      if (response == null || !new JSONObject(response).optBoolean("blocked")) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
    if (callback != null) {
      callback.invoke(PerimeterXChallengeResult.CANCELLED);
    }
    return true;
  }
}
