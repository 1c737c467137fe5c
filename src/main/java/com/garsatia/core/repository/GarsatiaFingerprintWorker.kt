/*
 * Sends one queued fingerprint request. It reads the API key and the JSON payload from the input
 * data, rebuilds the Payload with Gson and posts it with a "token" header. The response then
 * decides the outcome: success, a retry when performRetry allows it, or failure.
 */
package com.garsatia.core.repository

import android.content.Context
import androidx.work.WorkerParameters
import com.garsatia.core.model.Payload
import com.google.gson.Gson

/** WorkManager worker that posts a fingerprint Payload, with GarsatiaWorker's retry rules. */
class GarsatiaFingerprintWorker(context: Context, workerParams: WorkerParameters) :
    GarsatiaWorker(context, workerParams) {

    override fun doWork(): Result {
        // Stops before doing any work when GarsatiaWorker's threshold check says to give up.
        if (failWorkDueToMaximumThreshold()) return Result.failure()
        val apiKey = inputData.getString("Api")
        val payload = inputData.getString("Payload")
        // Missing input cannot be fixed by retrying, so the work fails at once.
        if (apiKey.isNullOrEmpty() || payload.isNullOrEmpty()) return Result.failure()
        return try {
            val call = EndpointService.endpointService
                .sendFingerprint("token $apiKey", Gson().fromJson(payload, Payload::class.java))
            performRequest(call) { response ->
                when {
                    response.isSuccessful -> Result.success()
                    performRetry(response) -> Result.retry()
                    else -> Result.failure()
                }
            }
        } catch (e: Exception) {
            // Any exception, including unreadable JSON, ends in failure, not in a retry.
            Result.failure()
        }
    }
}
