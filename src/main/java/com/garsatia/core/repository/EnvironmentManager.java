/*
 * Picks the API base URL for a publishable key: keys with an extra segment get their own
 * subdomain, and every other key gets the fixed live URL. The manager holds no state, so the
 * single INSTANCE can be shared freely.
 */
package com.garsatia.core.repository;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public final class EnvironmentManager {
  public static final EnvironmentManager INSTANCE = new EnvironmentManager();

  private EnvironmentManager() {
  }

  private static final int BEFORE_API_KEY_INDEX = 2;
  private static final String API_URL = "https://live.garsatia.click/v2/";
  private static final String LIVE = "live";
  private static final String TEST = "test";
  private static final String PUBLISHABLE_KEY = "publishable_key_";
  private static final String UTF8 = "UTF-8";

  /**
   * The second-to-last "_"-separated part of a publishable key names the
   * subdomain, unless it is "test" or "live".
   *
   * @param apiKey the publishable API key.
   * @return the API base URL for the given key.
   */
  public final String getApiUrl(String apiKey) {
    // Keys without the prefix go straight to the default URL; the substring below strips the
    // prefix's length from the front, assuming the prefix leads the key.
    if (apiKey.contains(PUBLISHABLE_KEY)) {
      String keyWithoutPublishablePrefix = apiKey.substring(
          PUBLISHABLE_KEY.length());
      List<String> keySplit = Arrays.asList(keyWithoutPublishablePrefix.split("_", -1));
      int subdomainIndex = keySplit.size() - BEFORE_API_KEY_INDEX;
      // With only one part the index is -1, so subdomain is null and the size check below sends
      // the key to the default URL.
      String subdomain = subdomainIndex >= 0 ? keySplit.get(subdomainIndex) : null;

      if (keySplit.size() >= 2 && (!TEST.equals(subdomain)
          && !LIVE.equals(subdomain))) {

        if(subdomain != null) {
          StringBuilder dynamicUrl = new StringBuilder();

          dynamicUrl.append("https://");
          try {
            // Encoding turns characters such as "/" or spaces into percent escapes before the
            // segment is placed in the host name.
            dynamicUrl.append(URLEncoder.encode(subdomain, UTF8));
          } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
          }
          dynamicUrl.append(".garsatia.click/v2/");

          return dynamicUrl.toString();
        }
        else{
          return API_URL;
        }
      } else {
        return API_URL;
      }
    } else {
      return API_URL;
    }
  }

  // Rethrows a checked exception without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Generic type inference lets this checked exception escape without a throws clause; the
    // RuntimeException return type lets callers write "throw rethrow(e)" so the compiler sees the
    // branch end.
    throw (T) thrown;
  }
}
