// Stand-in: the brand sound-and-animation SDK's preparation callback (the SDK is not available
// here); not the real SDK.
package com.sylatix.sonic.listeners;

public interface OnPrepareListener {
  void onPrepared(boolean prepared);
}
