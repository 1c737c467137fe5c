// Stand-in: Splunk MINT's MintAspectHelper, not the real SDK (not on Maven Central).
package com.splunk.mint.instrumentation.common;

public final class MintAspectHelper {
  private MintAspectHelper() {
  }

  /** The exception's class name, then its message if it has one. */
  public static String getMessageFromException(Exception e) {
    String name = e.getClass().getName();
    return e.getMessage() == null ? name : name + ": " + e.getMessage();
  }
}
