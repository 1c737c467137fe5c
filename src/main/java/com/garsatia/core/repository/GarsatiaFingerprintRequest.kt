/*
 * Describes a fingerprint upload job by overriding the hooks of GarsatiaRequest. It requires a
 * connected network, hands the API key and the payload to GarsatiaFingerprintWorker as work input,
 * and builds the Retrofit call that posts the payload.
 */
package com.garsatia.core.repository

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import com.google.gson.Gson
import com.garsatia.core.model.Payload
import retrofit2.Call

/**
 * Request that sends the device fingerprint payload, run by [GarsatiaFingerprintWorker]
 * once a network connection is available.
 */
class GarsatiaFingerprintRequest(
    context: Context,
    private val apiKey: String,
    private val payload: Payload,
    workerTag: String?,
    uniqueWorkName: String,
) : GarsatiaRequest(context, apiKey, payload, workerTag, uniqueWorkName) {
    override fun getConstraints(): Constraints =
        Constraints
            .Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    /**
     * The payload travels as a Gson JSON string under the key Payload, because work Data holds
     * only simple values.
     */
    override fun getInputData(): Data =
        Data
            .Builder()
            .putString("Api", apiKey)
            .putString("Payload", Gson().toJson(payload))
            .build()

    /**
     * The Authorization header becomes "token " followed by the key, and source keeps its android
     * default.
     */
    override fun getCall(): Call<Void> = endpointService.sendFingerprint("token $apiKey", payload)

    override fun getWorkerClass(): Class<out ListenableWorker> = GarsatiaFingerprintWorker::class.java

    override fun getWorkerTag(): String = "GarsatiaSendFingerprint"
}
