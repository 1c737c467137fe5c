/*
 * Gson-mapped wrapper that serializes a single email string under the "email" key.
 */
package com.privaria.bff.mobile.client.model

import com.google.gson.annotations.SerializedName

data class EmailAddress(
    @SerializedName("email")
    val email: String
)
