// Stand-in: the brand sound-and-animation SDK's completion callback (the SDK is not available
// here); not the real SDK.
package com.sylatix.sonic.listeners;

public interface OnCompleteListener {
  void onComplete(int errorCode);
}
