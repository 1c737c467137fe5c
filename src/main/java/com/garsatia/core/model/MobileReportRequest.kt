package com.garsatia.core.model

/** An error the SDK met, sent as a mobile report; source is "panic", "clickstream" or "fingerprint". */
class MobileError(val timestamp: Long, val stackTrace: String, val source: String, val message: String?)

/** Body of a mobile report request. */
class MobileReportRequest(
    val version: String,
    val source: String,
    val customerId: String?,
    val deviceId: String,
    var errors: List<MobileError>?,
)
