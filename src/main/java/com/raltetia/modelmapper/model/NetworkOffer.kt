/*
 * Serializable record pairing a campaign ID with one creative; both fields are required.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkOffer(
    val campaignId: String,
    val creative: NetworkCreative,
)
