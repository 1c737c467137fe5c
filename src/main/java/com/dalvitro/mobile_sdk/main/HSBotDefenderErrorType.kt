/*
 * Kinds of block errors that errorType reads from px_error.
 */
package com.dalvitro.mobile_sdk.main

import androidx.annotation.Keep

@Keep
enum class HSBotDefenderErrorType {
    UNKNOWN,
    REQUEST_WAS_BLOCKED,
    CHALLENGE_WAS_SOLVED,
    CHALLENGE_WAS_CANCELLED,
}
