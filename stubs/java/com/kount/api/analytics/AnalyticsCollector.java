// Stand-in: Kount's device-data collector (its SDK is not served here); not the real SDK. It
// collects nothing and sends nothing: it keeps the merchant settings and one session id.
package com.kount.api.analytics;

import java.util.UUID;

public final class AnalyticsCollector {
  private static int merchantId;
  private static int environment;
  private static boolean collectAnalytics = true;
  private static String sessionId;

  private AnalyticsCollector() {
  }

  public static synchronized void setMerchantId(int id) {
    merchantId = id;
  }

  public static synchronized void collectAnalytics(boolean collect) {
    collectAnalytics = collect;
  }

  public static synchronized void setEnvironment(int env) {
    environment = env;
  }

  /** The session id, made on first use (32 hex digits) and kept for the process. */
  public static synchronized String getSessionId() {
    if (sessionId == null) {
      sessionId = UUID.randomUUID().toString().replace("-", "");
    }
    return sessionId;
  }
}
