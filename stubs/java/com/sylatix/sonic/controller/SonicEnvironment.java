// Stand-in: the brand sound-and-animation SDK's environment (the SDK is not available here); not
// the real SDK.
package com.sylatix.sonic.controller;

public enum SonicEnvironment {
  PRODUCTION
}
