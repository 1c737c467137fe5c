/*
 * Parses and classifies blocked-request responses and supplies request headers for the session
 * registered under an appId. canHandleResponse and handleResponse share the same
 * parse-and-validate step on BotResponse, and handleResponse passes a valid response to its
 * session on a background scope. errorBody and errorType are inverses over the px_error message,
 * so errorType maps a body from errorBody back to the same type. headersForURLRequest falls back
 * to a fixed header set whenever no session headers are available.
 */
package com.dalvitro.mobile_sdk.main

import androidx.annotation.Keep
import com.dalvitro.mobile_sdk.DalviTro
import com.dalvitro.mobile_sdk.DalviTroErrorType
import core.ChallengeTrigger
import core.SessionRegistry
import coroutines.DispatcherSource
import coroutines.blockingRun
import coroutines.createScope
import coroutines.launchTask
import headers.HeaderKey
import headers.HeaderValue
import org.json.JSONException
import org.json.JSONObject
import responses.BotResponse

@Keep
public object HSBotDefender {
    public var delegate: HSBotDefenderDelegate? = null

    public fun canHandleResponse(response: String): Boolean {
        // Any parse or construction exception, or a null result from validate, yields null; the
        // response also needs an appId to count as handleable.
        val botResponse: BotResponse? = try {
            BotResponse(JSONObject(response)).takeIf { it.validate() != null }
        } catch (e: Exception) {
            null
        }
        return botResponse != null && botResponse.appId != null
    }

    public fun challengeReferenceId(): String =
        SessionRegistry.referenceId

    @Throws(JSONException::class)
    public fun errorBody(type: HSBotDefenderErrorType): String =
        when (type) {
            HSBotDefenderErrorType.REQUEST_WAS_BLOCKED -> JSONObject().apply {
                putOpt("px_error", "The request was blocked by HUMAN")
            }.toString()

            HSBotDefenderErrorType.CHALLENGE_WAS_SOLVED -> JSONObject().apply {
                putOpt(
                    "px_error",
                    "The request was blocked by HUMAN; The user solved the challenge"
                )
            }.toString()

            HSBotDefenderErrorType.CHALLENGE_WAS_CANCELLED -> JSONObject().apply {
                putOpt(
                    "px_error",
                    "The request was blocked by HUMAN; The challenge was cancelled"
                )
            }.toString()

            else -> ""
        }

    public fun errorType(response: String): HSBotDefenderErrorType =
        try {
            // A missing px_error key or non-JSON text throws and is caught below, so every failure
            // maps to UNKNOWN, as does any unlisted message.
            when (JSONObject(response).getString("px_error")) {
                "The request was blocked by HUMAN" -> HSBotDefenderErrorType.REQUEST_WAS_BLOCKED
                "The request was blocked by HUMAN; The user solved the challenge" -> HSBotDefenderErrorType.CHALLENGE_WAS_SOLVED
                "The request was blocked by HUMAN; The challenge was cancelled" -> HSBotDefenderErrorType.CHALLENGE_WAS_CANCELLED
                else -> HSBotDefenderErrorType.UNKNOWN
            }
        } catch (e: Exception) {
            HSBotDefenderErrorType.UNKNOWN
        }

    public fun handleResponse(
        response: String,
        callback: ((Any?) -> Unit)?,
    ): Boolean {
        val botResponse: BotResponse? = try {
            BotResponse(JSONObject(response)).takeIf { it.validate() != null }
        } catch (e: Exception) {
            null
        }
        if (botResponse != null) {
            val appId = botResponse.appId
            if (appId != null) {
                val session = SessionRegistry.getSession(appId)
                if (session != null) {
                    val trigger = ChallengeTrigger.MANUAL
                    createScope(DispatcherSource.background).launchTask {
                        session.handleResponse(botResponse, callback, trigger)
                    }
                }
                // Returns true for any valid response with an appId, even when no session is
                // registered and nothing is launched; the callback is only handed to
                // session.handleResponse, never invoked here.
                return true
            }
        }
        return false
    }

    public fun headersForURLRequest(appId: String?): HashMap<String, String> {
        try {
            // Any exception from validation or lookup, like a null headers result, falls through
            // to the fallback set below.
            SessionRegistry.validateAppId(appId)
            val headers = SessionRegistry.getSession(appId)
                ?.headers(includeRequestId = true)
            if (headers != null) {
                return headers
            }
        } catch (e: Exception) {
        }
        // The fallback carries the OS, the SDK version and the reference id, plus an authorization
        // header with the no-token value.
        val baseHeaders = HashMap<String, String>()
        baseHeaders[HeaderKey.PX_OS.value()] = HeaderValue.PX_ANDROID_VALUE.value()
        baseHeaders[HeaderKey.PX_MOBILE_SDK_VERSION.value()] = DalviTro.sdkVersion()
        baseHeaders[HeaderKey.PX_UUID.value()] = SessionRegistry.referenceId
        // A key present in both maps would get "baseValue, authValue" from joinToString's default
        // separator, and distinct keeps equal values only once.
        val authHeaders = HashMap<String, String>()
        authHeaders[HeaderKey.PX_AUTHORIZATION.value()] = HeaderValue.PX_AUTHORIZATION_NO_TOKEN.value()
        // Merge both header sets, joining the values of keys present in both
        return (baseHeaders.keys + authHeaders.keys).associateWith { key ->
            listOfNotNull(baseHeaders[key], authHeaders[key]).distinct().joinToString()
        } as HashMap<String, String>
    }

    @Throws(Exception::class)
    public fun setCustomParameters(parameters: HashMap<String, String>, appId: String?) {
        SessionRegistry.validateAppId(appId)
        val session = SessionRegistry.getSession(appId)
            ?: throw Exception(DalviTroErrorType.START_WAS_NOT_CALLED.message())
        val filtered = HashMap<String, String>()
        for ((key, value) in parameters) {
            // Only keys custom_param1 through custom_param10 pass; custom_param0, custom_param11
            // and any other keys are dropped silently.
            if (key.matches(Regex("^custom_param([1-9]|10)$"))) {
                filtered[key] = value
            }
        }
        blockingRun {
            session.setCustomParameters(filtered)
        }
    }
}
