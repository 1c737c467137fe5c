// Stand-in: the brand sound-and-animation SDK's play type (the SDK is not available here); not the
// real SDK.
package com.sylatix.sonic.controller;

public enum SonicType {
  SOUND_AND_ANIMATION,
  ANIMATION_ONLY
}
