package com.garsatia.core.repository

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.model.MobileError
import com.google.gson.Gson
import retrofit2.Call

/**
 * A payload queued for sending by a worker once the network is up. Subclasses change the
 * endpoint by overriding the getters. A request that cannot be queued is told to the callback and
 * reported to the backend as an error of [source] ("clickstream", "fingerprint").
 */
open class GarsatiaRequest(
    private val context: Context,
    private val apiKey: String,
    private val payload: Any,
    private val customerId: String?,
    private val source: String,
) {
    val endpointService: EndpointService
        get() = EndpointService.endpointService

    open fun getConstraints(): Constraints =
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    open fun getInputData(): Data =
        Data.Builder()
            .putString("Api", apiKey)
            .putString("Payload", Gson().toJson(payload))
            .build()

    /** The call this request stands for; its worker makes the same call from the input data. */
    open fun getCall(): Call<Void> = endpointService.doData("token $apiKey", payload)

    open fun getWorkerClass(): Class<out ListenableWorker> = GarsatiaWorker::class.java

    open fun getWorkerTag(): String = "GarsatiaSendInformation"

    fun enqueue(callback: GarsatiaRequestCallback?) {
        try {
            val request = OneTimeWorkRequest.Builder(getWorkerClass())
                .setInputData(getInputData())
                .setConstraints(getConstraints())
                .addTag(getWorkerTag())
                .build()
            WorkManager.getInstance(context).enqueue(request)
        } catch (e: Exception) {
            callback?.failure(GarsatiaError(e.message))
            EventTracker(apiKey, customerId ?: "", context)
                .sendMobileReport(MobileError(System.currentTimeMillis(), "", source, e.message))
        }
    }
}
