/*
 * Wraps one NetworkPlugin so it serializes nested under a plugin field.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkPluginContainer(
    val plugin: NetworkPlugin,
)
