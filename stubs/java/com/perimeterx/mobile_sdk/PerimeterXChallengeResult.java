// Stand-in: the bot-defence SDK's challenge outcome (its SDK is not served here); not the real SDK.
package com.perimeterx.mobile_sdk;

public enum PerimeterXChallengeResult {
  SOLVED,
  CANCELLED
}
