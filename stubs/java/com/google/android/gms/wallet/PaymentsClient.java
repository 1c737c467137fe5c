// Stand-in: Google Play services' Google Pay client (play-services-wallet is not served here);
// not the real library. It holds the environment it was made for and talks to no server.
package com.google.android.gms.wallet;

public class PaymentsClient {
  private final int environment;

  PaymentsClient(int environment) {
    this.environment = environment;
  }

  public int getEnvironment() {
    return environment;
  }
}
