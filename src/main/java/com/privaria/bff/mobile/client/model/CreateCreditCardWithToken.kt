/*
 * Gson-mapped body pairing a CreateCreditCard under "creditCard" with a NonceRequest under
 * "account".
 */
package com.privaria.bff.mobile.client.model

import com.google.gson.annotations.SerializedName

data class CreateCreditCardWithToken(
    @SerializedName("creditCard")
    val creditCard: CreateCreditCard,
    @SerializedName("account")
    val account: NonceRequest
)
