package com.garsatia.core.model

/** Body of a click request: the tracked payloads. */
class Events(val events: Array<Payload>)

/** Name of a tracked event and its data. */
class EventData(val eventName: String?, val properties: Any?)

/** Where and when an event was tracked. */
class EventMeta(
    val source: String,
    val deviceId: String,
    val sessionId: String?,
    val metaValue: String?,
    val timestamp: Long,
)
