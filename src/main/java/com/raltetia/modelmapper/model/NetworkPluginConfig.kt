/*
 * Holds a network plugin's instance id, token, outer layout schema and slot layouts as one
 * kotlinx-serializable value; the schema goes through RootSchemaModelSerializer.
 */
package com.raltetia.modelmapper.model

import kotlinx.serialization.Serializable

@Serializable
internal data class NetworkPluginConfig(
    val instanceGuid: String,
    val token: String,
    @Serializable(with = RootSchemaModelSerializer::class)
    val outerLayoutSchema: SchemaModel<LayoutModel, SlotModel, ContentModel>,
    val slots: List<NetworkSlotLayout>,
)
