/*
 * Serializable options holding one required Boolean, useDiagnosticEvents, with no default.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkOptions(
    val useDiagnosticEvents: Boolean,
)
