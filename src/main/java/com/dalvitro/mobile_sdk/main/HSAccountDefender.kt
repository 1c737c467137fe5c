/*
 * Gives apps account-level calls, each resolving the session registered for an appId and failing
 * with the START_WAS_NOT_CALLED message when none exists, so a session must be registered before
 * any of them. URLs and additional data go straight to that session. The user id lives in the
 * session's storage under USER_ID and OLD_USER_ID, scoped by config.storageId. Whenever a current
 * id is set or sent again, reportUserId runs on a background scope, so the caller doesn't wait for
 * the report.
 */
package com.dalvitro.mobile_sdk.main

import account.UserIdPayload
import androidx.annotation.Keep
import com.dalvitro.mobile_sdk.DalviTroErrorType
import core.SessionRegistry
import coroutines.DispatcherSource
import coroutines.blockingRun
import coroutines.createScope
import coroutines.launchTask
import sdk.SdkHolder
import state.ComponentContainer
import state.DebugFlags
import storage.StorageKey

@Keep
public object HSAccountDefender {
    @Throws(Exception::class)
    public fun registerOutgoingUrlRequest(url: String, appId: String?) {
        SessionRegistry.validateAppId(appId)
        val session = SessionRegistry.getSession(appId)
            ?: throw Exception(DalviTroErrorType.START_WAS_NOT_CALLED.message())
        session.registerUrl(url)
    }

    @Throws(Exception::class)
    public fun setAdditionalData(parameters: HashMap<String, String>, appId: String?) {
        SessionRegistry.validateAppId(appId)
        // Both flags are set before the session lookup, so they stay set even when the call then
        // throws because the session is missing.
        DebugFlags.adDataSeen = true
        // Mark the running SDK state as having received additional data
        SdkHolder.instance?.let { holder ->
            (holder.components as ComponentContainer).sessionState?.additionalDataSet = true
        }
        val session = SessionRegistry.getSession(appId)
            ?: throw Exception(DalviTroErrorType.START_WAS_NOT_CALLED.message())
        // The session receives this copy, not the caller's map, so later edits to parameters don't
        // reach it.
        val customParams = HashMap<String, String>()
        for ((key, value) in parameters) {
            customParams[key] = value
        }
        blockingRun {
            session.setAdditionalData(customParams)
        }

        val config = session.config
        // An empty stored id counts as absent via ifEmpty; when a current id exists, it is sent
        // again with oldUserId null.
        val currentUserId: String? = session.storage.get(
            StorageKey.USER_ID, config.storageId
        )?.ifEmpty { null }

        currentUserId?.let {
            val payload = UserIdPayload(
                userId = it,
                oldUserId = null,
                sdkInitialized = null,
            )
            createScope(DispatcherSource.background).launchTask {
                session.reportUserId(payload)
            }
        }
    }

    @Throws(Exception::class)
    public fun setUserId(userId: String?, appId: String?) {
        SessionRegistry.validateAppId(appId)
        val session = SessionRegistry.getSession(appId)
            ?: throw Exception(DalviTroErrorType.START_WAS_NOT_CALLED.message())
        val config = session.config
        val storage = session.storage

        // Null and empty input both mean no user id.
        val incomingUserId: String? = if (userId != null && userId.length > 0) userId else null
        val storedUserId: String? = storage.get(
            StorageKey.USER_ID, config.storageId
        )?.ifEmpty { null }

        when {
            // This branch handles the first id on this storage: it stores the id and reports it
            // without an old id. The branches are checked in order, so the next one only sees a
            // stored id that differs, and an equal id matches no branch and changes nothing.
            incomingUserId != null && storedUserId == null -> {
                storage.put(incomingUserId, StorageKey.USER_ID, config.storageId)
                val payload = UserIdPayload(
                    userId = incomingUserId,
                    oldUserId = null,
                    sdkInitialized = null,
                )
                createScope(DispatcherSource.background).launchTask {
                    session.reportUserId(payload)
                }
            }

            incomingUserId != null && incomingUserId != storedUserId -> {
                // Example: stored "a" and incoming "b" keep "a" as OLD_USER_ID, store "b" and
                // report both.
                storage.put(storedUserId, StorageKey.OLD_USER_ID, config.storageId)
                storage.put(incomingUserId, StorageKey.USER_ID, config.storageId)
                val payload = UserIdPayload(
                    userId = incomingUserId,
                    oldUserId = storedUserId,
                    sdkInitialized = null,
                )
                createScope(DispatcherSource.background).launchTask {
                    session.reportUserId(payload)
                }
            }

            // Clearing moves the stored id to OLD_USER_ID and stores null, with no report; when
            // both ids are absent nothing happens.
            incomingUserId == null && storedUserId != null -> {
                storage.put(storedUserId, StorageKey.OLD_USER_ID, config.storageId)
                storage.put(null, StorageKey.USER_ID, config.storageId)
            }
        }
    }
}
