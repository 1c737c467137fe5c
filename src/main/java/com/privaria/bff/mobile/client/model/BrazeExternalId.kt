/*
 * Gson-mapped pair of an external id and whether its email has a full account.
 */
package com.privaria.bff.mobile.client.model

import com.google.gson.annotations.SerializedName

data class BrazeExternalId(
    @SerializedName("brazeExternalId")
    val brazeExternalId: String,
    @SerializedName("doesEmailHasFullAccount")
    val doesEmailHasFullAccount: Boolean
)
