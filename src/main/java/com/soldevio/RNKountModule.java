/*
 * Exposes a React Native bridge module named RNKount that configures the AnalyticsCollector and
 * passes its session id back to JavaScript. initializeKount sets the merchant id, turns automatic
 * collection off and picks an environment from a string, and getSessionId resolves a promise with
 * the collector's current session id.
 */
package com.soldevio;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.kount.api.analytics.AnalyticsCollector;

import java.util.HashMap;
import java.util.Map;

public class RNKountModule extends ReactContextBaseJavaModule {
  /**
   * getConstants returns this same map instance on every call, and nothing here adds entries to
   * it.
   */
  final Map<String, Object> constants = new HashMap<>();

  public RNKountModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNKount";
  }

  @Override
  public Map<String, Object> getConstants() {
    return constants;
  }

  @ReactMethod
  public void initializeKount(int mid, String env) {
    // set the merchant id
    AnalyticsCollector.setMerchantId(mid);

    // disable automatic collection
    AnalyticsCollector.collectAnalytics(false);

    // set up the environment: 2 for production, 1 otherwise
    if("prod".equals(env)){
      AnalyticsCollector.setEnvironment(2);
    }else{
      // Reached for null, an empty string or any other value such as "production", because the
      // check is exact and case-sensitive; calling equals on the literal keeps a null env from
      // throwing.
      AnalyticsCollector.setEnvironment(1);
    }
  }

  @ReactMethod
  public void getSessionId(final Promise promise){
    String divWrap = AnalyticsCollector.getSessionId();
    // The promise is resolved on every call and never rejected here.
    promise.resolve(divWrap);
  }
}
