/*
 * Declares the backend's POST endpoints as a Retrofit interface. Each call takes an Authorization
 * header value and a body and returns a Call<Void>, so callers see only the HTTP outcome. The
 * companion builds one shared implementation with Gson conversion, so baseUrl must be set before
 * endpointService is first read.
 */
package com.garsatia.core.repository

import androidx.annotation.Keep
import com.garsatia.core.model.MobileReportRequest
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

// Retrofit interface used to send the captured data from the device to the backend

interface EndpointService {
    /**
     * Adds source=android to the query string unless the caller passes another source.
     */
    @POST("fingerprint")
    fun sendFingerprint(
        @Header("Authorization") token: String,
        @Body obj: Any? = null,
        @Query("source") source: String = "android",
    ): Call<Void>

    /**
     * Only doData sends these explicit JSON content headers.
     */
    @Headers(
        "Content-Type: application/json;charset=UTF-8",
        "Accept: application/json;charset=UTF-8",
    )
    @POST("click")
    fun doData(
        @Header("Authorization") token: String,
        @Body obj: Any? = null,
    ): Call<Void>

    @POST("mobilereport")
    fun sendMobileReport(
        @Header("Authorization") token: String,
        @Body obj: MobileReportRequest,
    ): Call<Void>

    // Added lazy so this object initialises when called for the first time
    @Keep
    companion object {
        // Read just once, when endpointService is first built; changing it afterwards does not
        // affect the existing instance.
        var baseUrl: String = "https://api.example/v2/"

        val endpointService by lazy {
            val retrofit =
                Retrofit
                    .Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            retrofit.create(EndpointService::class.java)
        }
    }
}
