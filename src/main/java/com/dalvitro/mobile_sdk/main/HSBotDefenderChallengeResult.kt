/*
 * Two outcomes a challenge can end with: solved or cancelled.
 */
package com.dalvitro.mobile_sdk.main

import androidx.annotation.Keep

@Keep
enum class HSBotDefenderChallengeResult {
    SOLVED,
    CANCELLED,
}
