// Stand-in: Splunk MINT's Environment, not the real SDK (not on Maven Central). Network
// monitoring is off when the system property mint.networkMonitoringDisabled is "true".
package com.splunk.mint.instrumentation;

public final class Environment {
  private static final Environment INSTANCE = new Environment();

  private Environment() {
  }

  public static Environment getInstance() {
    return INSTANCE;
  }

  public boolean isNetworkMonitoringDisabled() {
    return Boolean.getBoolean("mint.networkMonitoringDisabled");
  }
}
