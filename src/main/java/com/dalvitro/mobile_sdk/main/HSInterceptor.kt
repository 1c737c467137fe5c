/*
 * Intercepts OkHttp calls whose URL matches a session registered for native requests and routes
 * them through InterceptorBridge instead of proceeding directly. Matching requests are logged on a
 * background scope without waiting, fetched through the bridge and, under the retry policy,
 * fetched once more.
 */
package com.dalvitro.mobile_sdk.main

import androidx.annotation.Keep
import com.dalvitro.mobile_sdk.DalviTro
import com.dalvitro.mobile_sdk.main.policy.HSAutomaticInterceptorType
import core.SessionRegistry
import coroutines.DispatcherSource
import coroutines.createScope
import coroutines.launchTask
import network.InterceptorBridge
import okhttp3.Interceptor
import okhttp3.Response
import requests.RequestSource

@Keep
class HSInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a bridge registry, or without a session whose matches accepts this URL, the
        // request proceeds untouched.
        if (!(InterceptorBridge.registry != null && SessionRegistry.findSession(chain.request().url().url(), RequestSource.NATIVE)?.matches(chain.request().url().url(), RequestSource.NATIVE) == true)) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        createScope(DispatcherSource.background).launchTask {
            InterceptorBridge.logRequest(request)
        }
        val fetch = InterceptorBridge.fetch(request, chain)
        val successfulResponse = fetch.response
        val cachedResponse = fetch.body
        // Retry once when the user solved the challenge and the policy asks for a retry
        val shouldRetry = InterceptorBridge.registry != null &&
            SessionRegistry.findSession(request.url().url(), RequestSource.NATIVE)?.let { session ->
                val config = session.config
                config.settings.automaticInterceptorPolicy.interceptorType == HSAutomaticInterceptorType.INTERCEPT_AND_RETRY_REQUEST
                    && DalviTro.BD.errorType(cachedResponse.toString()) == HSBotDefenderErrorType.CHALLENGE_WAS_SOLVED
                    && !config.settings.doctorAppPolicy.enabled
            } == true
        // The doctorAppPolicy must also be off for a retry. The second fetch's response is
        // returned unchecked, so each intercepted call gets at most one retry.
        return if (shouldRetry) InterceptorBridge.fetch(
            request,
            chain,
        ).response else successfulResponse
    }
}
