package com.garsatia.core.model

/** One tracked item: who and which device, plus the event or the fingerprint. */
class Payload(
    val version: String,
    val deviceId: String,
    val source: String,
    val requestId: String,
    val customerId: String?,
    val tempCustomerId: String?,
) {
    var android: Fingerprint? = null
    var eventType: String? = null
    var eventData: EventData? = null
    var orderId: String? = null
    var eventMeta: EventMeta? = null
}
