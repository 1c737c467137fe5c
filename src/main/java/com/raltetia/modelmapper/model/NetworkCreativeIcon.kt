/*
 * Wraps one required name string; with no default, kotlinx.serialization decoding fails when the
 * name field is absent.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkCreativeIcon(
    val name: String,
)
