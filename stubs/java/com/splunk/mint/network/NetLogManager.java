// Stand-in: Splunk MINT's NetLogManager, not the real SDK (not on Maven Central). It keeps the
// logged network requests in memory instead of sending them to MINT.
package com.splunk.mint.network;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetLogManager {
  private static final NetLogManager INSTANCE = new NetLogManager();

  /** One timed request as logged. */
  public static final class Entry {
    public final String url;
    public final String protocol;
    public final long startTime;
    public final long endTime;
    public final int statusCode;
    public final long inBytes;
    public final long outBytes;
    public final String exception;
    public final HashMap<String, Object> params;

    Entry(String url, String protocol, long startTime, long endTime, int statusCode, long inBytes,
        long outBytes, String exception, HashMap<String, Object> params) {
      this.url = url;
      this.protocol = protocol;
      this.startTime = startTime;
      this.endTime = endTime;
      this.statusCode = statusCode;
      this.inBytes = inBytes;
      this.outBytes = outBytes;
      this.exception = exception;
      this.params = params;
    }
  }

  private final List<Entry> entries = new CopyOnWriteArrayList<>();

  private NetLogManager() {
  }

  public static NetLogManager getInstance() {
    return INSTANCE;
  }

  public void logNetworkRequest(String url, String protocol, long startTime, long endTime,
      int statusCode, long inBytes, long outBytes, String exception,
      HashMap<String, Object> params) {
    entries.add(new Entry(url, protocol, startTime, endTime, statusCode, inBytes, outBytes,
        exception, new HashMap<>(params)));
  }

  public List<Entry> entries() {
    return entries;
  }
}
