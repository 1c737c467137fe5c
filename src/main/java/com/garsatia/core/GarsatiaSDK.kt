/*
 * Provides a process-wide tracking client: createInstance builds one shared GarsatiaSDK and points
 * EndpointService at the URL EnvironmentManager derives from the API key, and getSharedInstance
 * hands that instance back later. Each trackX call turns its arguments into a data map and goes
 * through trackGeneric, where trackPayload builds one Payload stamped with the device, customer,
 * temp customer, order and session ids, and the lazily built EventTracker sends it.
 * trackFingerprint instead works on the IO scope: it gathers a Fingerprint through
 * generateFingerprint and enqueues a GarsatiaFingerprintRequest. Failures pass through
 * handleError, which reports a "panic" MobileError and then notifies the caller's callback. The
 * identity properties are shared state read on every payload, and getSharedInstance returns null
 * until createInstance has succeeded.
 */
package com.garsatia.core

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.Keep
import com.garsatia.core.callback.GarsatiaCallback
import com.garsatia.core.callback.GarsatiaFailureCallback
import com.garsatia.core.callback.GarsatiaRequestCallback
import com.garsatia.core.model.DeviceId
import com.garsatia.core.model.EventData
import com.garsatia.core.model.EventMeta
import com.garsatia.core.model.Events
import com.garsatia.core.model.Fingerprint
import com.garsatia.core.model.MobileError
import com.garsatia.core.model.Payload
import com.garsatia.core.model.GarsatiaError
import com.garsatia.core.repository.EndpointService
import com.garsatia.core.repository.EnvironmentManager
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.repository.GarsatiaFingerprintRequest
import com.garsatia.core.util.ByteUtils
import com.garsatia.core.util.LogUtils
import com.garsatia.core.util.GarsatiaUtils
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Only createInstance calls this private constructor, and it does so inside the synchronized
 * check, so once instance is set no second object is built.
 */
class GarsatiaSDK private constructor(
    internal val application: Application,
    internal val apiKey: String,
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so a throwing
     * fingerprint job does not stop later launches; all launched work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Keep
    companion object {
        fun createInstance(
            application: Application,
            apiKey: String
        ): GarsatiaSDK? =
            createInstance(application, apiKey, null)


        fun getSharedInstance(): GarsatiaSDK? =
            getSharedInstance(null)


        // Volatile so the unsynchronized first read in createInstance and getSharedInstance sees
        // an instance published inside the synchronized block.
        @Volatile
        internal var instance: GarsatiaSDK? = null

        // Returns the stored instance and passes it to callback.success; before any successful
        // createInstance it reports a GarsatiaError through failure and returns null.
        fun getSharedInstance(callback: GarsatiaCallback<GarsatiaSDK>? = null): GarsatiaSDK? =
            instance?.also { instance ->
                callback?.success(instance)
            } ?: run {
                callback?.failure(GarsatiaError("Instance not first created using Application application"))
                null
            }

        // When an instance already exists, the application and apiKey given here are ignored and
        // the base URL is not recomputed, but the callback still receives the existing instance.
        fun createInstance(
            application: Application,
            apiKey: String,
            callback: GarsatiaCallback<GarsatiaSDK>? = null,
        ): GarsatiaSDK? =
            try {
                // Double-checked creation of the shared instance
                (instance ?: synchronized(this) {
                    instance ?: run {
                        GarsatiaSDK(application, apiKey).also {
                            LogUtils.log("Created a nice $it")
                            // The base URL is set before instance is published, so any thread that
                            // sees the instance also finds EndpointService configured.
                            EndpointService.baseUrl =
                                EnvironmentManager.INSTANCE.getApiUrl(apiKey)
                            LogUtils.log("GarsatiaSDK is pointing at ${EndpointService.baseUrl}")
                            instance = it
                            LogUtils.log("Instance is now a $instance")
                        }
                    }
                }).also {
                    callback?.success(it)
                }
            } catch (e: Exception) {
                // An exception during construction or the environment lookup leaves instance null,
                // so the logged message goes to failure, null is returned and a later call can try
                // again.
                callback?.failure(
                    GarsatiaError(LogUtils.log(e))
                )
                null
            }
    }

    /**
     * These overloads fill in defaults for the full versions further down; the cart overloads pass
     * quantity 0 rather than null, so the data map carries 0.
     */
    fun trackAddToCart(metaValue: String?) {
        trackAddToCart(metaValue, null, 0, null)
    }

    fun trackAddToCart(metaValue: String?, itemName: String?) {
        trackAddToCart(metaValue, itemName, 0, null)
    }

    fun trackAddToCart(metaValue: String?, itemName: String?, quantity: Int?) {
        trackAddToCart(metaValue, itemName, quantity, null)
    }

    fun trackAddToWishlist(metaValue: String?) {
        trackAddToWishlist(metaValue, null, null)
    }

    fun trackAddToWishlist(metaValue: String?, itemName: String?) {
        trackAddToWishlist(metaValue, itemName, null)
    }

    fun trackEvent(eventName: String?) {
        trackEvent(eventName, null, null, null)
    }

    fun trackEvent(eventName: String?, metaValue: String?) {
        trackEvent(eventName, metaValue, null, null)
    }

    fun trackEvent(eventName: String?, metaValue: String?, data: Any?) {
        trackEvent(eventName, metaValue, data, null)
    }

    fun trackFingerprint() {
        trackFingerprint(null)
    }

    /**
     * Returns at once because all the work is launched on the IO scope; the outcome reaches the
     * caller only through callback.
     */
    fun trackFingerprint(callback: GarsatiaRequestCallback? = null) {
        scope.launch {
            try {
                // Errors that createPayload reports through its failure callback go to
                // handleError, like any other fingerprint error.
                val payload: Payload =
                    GarsatiaUtils.createPayload(
                        "1.0.2-ravelinandroid",
                        getDeviceId(),
                        customerId,
                        tempCustomerId,
                        object :
                            GarsatiaFailureCallback<Payload>() {
                            override fun failure(garsatiaError: GarsatiaError) {
                                handleError(garsatiaError, callback)
                            }
                        })

                // generateFingerprint launches a second coroutine, so the fingerprint is attached
                // and the request enqueued later; if success throws, for example from enqueue,
                // generateFingerprint's catch calls failure, which also ends in handleError.
                generateFingerprint(object : GarsatiaFailureCallback<Fingerprint>() {
                    override fun success(fingerprint: Fingerprint) {
                        payload.android = fingerprint
                        GarsatiaFingerprintRequest(
                            application.applicationContext,
                            apiKey,
                            payload,
                            customerId,
                            "fingerprint"
                        )
                            .enqueue(callback)
                    }

                    override fun failure(garsatiaError: GarsatiaError) {
                        handleError(garsatiaError, callback)
                    }
                })
            } catch (e: Exception) {
                // Catches only what is thrown before generateFingerprint returns; errors after
                // that arrive through the callbacks above.
                handleError(GarsatiaError(e.message), callback)
            }
        }
    }

    fun trackLogIn(customerId: String?) {
        trackLogIn(customerId, null, null, null)
    }

    fun trackLogIn(customerId: String?, metaValue: String?) {
        trackLogIn(customerId, metaValue, null, null)
    }

    fun trackLogIn(customerId: String?, metaValue: String?, data: Any?) {
        trackLogIn(customerId, metaValue, data, null)
    }

    fun trackLogOut() {
        trackLogOut(null, null, null)
    }

    fun trackLogOut(metaValue: String?) {
        trackLogOut(metaValue, null, null)
    }

    fun trackLogOut(metaValue: String?, data: Any?) {
        trackLogOut(metaValue, data, null)
    }

    fun trackPage(metaValue: String?) {
        trackPage(metaValue, null, null)
    }

    fun trackPage(metaValue: String?, data: Any?) {
        trackPage(metaValue, data, null)
    }

    fun trackPaste(expectedText: String?) {
        trackPaste(null, expectedText, null)
    }

    fun trackPaste(metaValue: String?, expectedText: String?) {
        trackPaste(metaValue, expectedText, null)
    }

    fun trackRemoveFromCart(metaValue: String?) {
        trackRemoveFromCart(metaValue, null, 0, null)
    }

    fun trackRemoveFromCart(metaValue: String?, itemName: String?) {
        trackRemoveFromCart(metaValue, itemName, 0, null)
    }

    fun trackRemoveFromCart(metaValue: String?, itemName: String?, quantity: Int?) {
        trackRemoveFromCart(metaValue, itemName, quantity, null)
    }

    fun trackRemoveFromWishlist(metaValue: String?) {
        trackRemoveFromWishlist(metaValue, null, null)
    }

    fun trackRemoveFromWishlist(metaValue: String?, itemName: String?) {
        trackRemoveFromWishlist(metaValue, itemName, null)
    }

    fun trackSearch(metaValue: String?) {
        trackSearch(metaValue, null, null)
    }

    fun trackSearch(metaValue: String?, searchValue: String?) {
        trackSearch(metaValue, searchValue, null)
    }

    fun trackSelectOption(metaValue: String?) {
        trackSelectOption(metaValue, null, null, null)
    }

    fun trackSelectOption(metaValue: String?, option: String?) {
        trackSelectOption(metaValue, option, null, null)
    }

    fun trackSelectOption(metaValue: String?, option: String?, optionValue: String?) {
        trackSelectOption(metaValue, option, optionValue, null)
    }

    fun trackViewContent(metaValue: String?) {
        trackViewContent(metaValue, null, null)
    }

    fun trackViewContent(metaValue: String?, contentType: String?) {
        trackViewContent(metaValue, contentType, null)
    }

    /**
     * Evaluated during construction, after application is set, so an exception here makes
     * createInstance return null.
     */
    private val deviceId = DeviceId.CREATOR.getSharedInstance(application)
    /**
     * Built on first use with the customerId value current at that moment; trackPayload still
     * reads customerId afresh for every payload.
     */
    private val eventTracker by lazy { EventTracker(apiKey, customerId, application.applicationContext) }

    // Blank or "0" values clear the id
    var customerId: String? = null
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") {
                null
            } else {
                value
            }
        }

    /**
     * trackPayload attaches this to every payload; like customerId, a blank or "0" value stores
     * null.
     */
    var orderId: String? = null
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") {
                null
            } else {
                value
            }
        }

    // Blank or "0" values get a fresh random id
    var tempCustomerId: String? = ByteUtils.bytesToHexString(ByteUtils.getSomeBytes(10))
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") {
                ByteUtils.bytesToHexString(ByteUtils.getSomeBytes(10))
            } else {
                value
            }
        }

    /**
     * Follows the same rule as tempCustomerId, but the replacement comes from
     * GarsatiaUtils.randomSession; trackLogOut relies on assigning null to start a new session.
     */
    var sessionId: String? = GarsatiaUtils.randomSession()
        set(value) {
            field = if (value.isNullOrBlank() || value == "0") {
                GarsatiaUtils.randomSession()
            } else {
                value
            }
        }

    /**
     * Reads the id from the DeviceId shared instance obtained at construction; both trackPayload
     * and trackFingerprint use it.
     */
    fun getDeviceId(): String = deviceId.id

    /**
     * Sends the backend a MobileError of type "panic" with the current time in milliseconds and
     * the error message, then passes the same error to the caller; if sendMobileReport throws, the
     * callback is not reached.
     */
    private fun handleError(
        garsatiaError: GarsatiaError,
        requestCallback: GarsatiaRequestCallback? = null
    ) {
        val panicEvent =
            MobileError(System.currentTimeMillis(), "", "panic", garsatiaError.message)

        eventTracker.sendMobileReport(panicEvent)
        requestCallback?.failure(garsatiaError)
    }

    /**
     * For example, trackAddToCart("checkout", "shoe", 2) sends event type "track", event name
     * ADD_TO_CART and data {itemName=shoe, quantity=2}.
     */
    fun trackAddToCart(
        metaValue: String?,
        itemName: String? = null,
        quantity: Int? = 0,
        requestCallback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "itemName" to itemName,
            "quantity" to quantity
        )

        trackGeneric("track", "ADD_TO_CART", data, metaValue, requestCallback)
    }

    fun trackAddToWishlist(
        metaValue: String?,
        itemName: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "itemName" to itemName
        )
        trackGeneric("track", "ADD_TO_WISHLIST", data, metaValue, callback)
    }

    fun trackEvent(
        eventName: String?,
        metaValue: String? = null,
        data: Any? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        trackGeneric("track", eventName, data, metaValue, callback)
    }

    fun trackLogIn(
        customerId: String?,
        metaValue: String? = null,
        data: Any? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        // Set before sending so the LOGIN payload already carries the new id; a blank or "0" id
        // passes through the setter and is sent as null.
        this.customerId = customerId
        trackGeneric("track", "LOGIN", data, metaValue, callback)
    }

    fun trackLogOut(
        metaValue: String? = null,
        data: Any? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        // LOGOUT is built with the old ids first; the resets that follow clear orderId and
        // customerId, and their setters give tempCustomerId and sessionId fresh random values.
        trackGeneric("track", "LOGOUT", data, metaValue, callback)
        orderId = null
        tempCustomerId = null
        customerId = null
        sessionId = null
    }

    fun trackPage(
        metaValue: String?,
        data: Any? = null,
        requestCallback: GarsatiaRequestCallback? = null
    ) {
        trackGeneric("track", "PAGE_LOADED", data, metaValue, requestCallback)
    }

    fun trackPaste(
        metaValue: String? = null,
        expectedText: String?,
        requestCallback: GarsatiaRequestCallback? = null
    ) {
        // Clipboard access runs on the calling thread and is not inside a try, so exceptions from
        // it reach the caller; each missing piece (no clip, no item, or no text, as with a
        // non-text clip) reports its own string resource and sends nothing.
        val clipboard =
            application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: run {
            requestCallback?.failure(GarsatiaError(application.getString(R.string.track_paste_clip_data_null)))
            return
        }
        val item = clip.getItemAt(0) ?: run {
            requestCallback?.failure(GarsatiaError(application.getString(R.string.track_paste_item_null)))
            return
        }
        val pastedTextObject = item.text ?: run {
            requestCallback?.failure(GarsatiaError(application.getString(R.string.track_paste_pasted_text_null)))
            return
        }
        val pastedText = pastedTextObject.toString()
        // Only a paste of the expected text is reported, and only in obfuscated form
        if (pastedText == expectedText) {
            val obfuscated = ByteUtils.obfuscateInput(expectedText)
            trackGeneric(
                "paste",
                "PASTE",
                obfuscated,
                metaValue,
                requestCallback
            )
        } else {
            requestCallback?.failure(GarsatiaError(application.getString(R.string.track_paste_negative)))
        }
    }

    fun trackRemoveFromCart(
        metaValue: String?,
        itemName: String? = null,
        quantity: Int? = 0,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "itemName" to itemName,
            "quantity" to quantity
        )
        trackGeneric("track", "REMOVE_FROM_CART", data, metaValue, callback)
    }

    fun trackRemoveFromWishlist(
        metaValue: String?,
        itemName: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "itemName" to itemName
        )
        trackGeneric("track", "REMOVE_FROM_WISHLIST", data, metaValue, callback)
    }

    fun trackSearch(
        metaValue: String?,
        searchValue: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "searchValue" to searchValue
        )
        trackGeneric("track", "SEARCH", data, metaValue, callback)
    }

    fun trackSelectOption(
        metaValue: String?,
        option: String? = null,
        optionValue: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "option" to option,
            "optionValue" to optionValue
        )
        trackGeneric("track", "SELECT_OPTION", data, metaValue, callback)
    }

    fun trackViewContent(
        metaValue: String?,
        contentType: String? = null,
        callback: GarsatiaRequestCallback? = null
    ) {
        val data = mapOf(
            "contentType" to contentType
        )
        trackGeneric("track", "VIEW_CONTENT", data, metaValue, callback)
    }

    /**
     * Builds the Fingerprint on the IO scope and passes it to callback.success; any exception,
     * including one thrown inside success, goes to failure with the logged message.
     */
    fun generateFingerprint(
        callback: GarsatiaCallback<Fingerprint>? = null
    ) {
        scope.launch {
            try {
                callback?.success(
                    Fingerprint(
                        application,
                        eventTracker
                    )
                )
            } catch (e: Exception) {
                callback?.failure(
                    GarsatiaError(LogUtils.log(e))
                )
            }
        }
    }

    /**
     * Runs on the caller's thread: trackPayload builds the Events and sendToGarsatia takes the
     * callback, and an exception from either becomes a GarsatiaError with e.message routed through
     * handleError.
     */
    private fun trackGeneric(
        eventType: String?,
        eventName: String?,
        data: Any?,
        metaValue: String? = null,
        requestCallback: GarsatiaRequestCallback? = null
    ) {
        try {
            val events =
                trackPayload(eventType, eventName, data, metaValue)
            eventTracker.sendToGarsatia(events, requestCallback)
        } catch (e: Exception) {
            handleError(GarsatiaError(e.message), requestCallback)
        }
    }

    /**
     * Reads the identity properties at call time, so a change made just before the call, such as
     * trackLogIn setting customerId, appears in this payload.
     */
    private fun trackPayload(
        eventType: String?,
        eventName: String?,
        data: Any?,
        metaValue: String? = null
    ): Events {
        // One Date is taken, and EventMeta stores its epoch milliseconds as the event time.
        val currentTime = Date()
        val payload: Payload =
            GarsatiaUtils.createPayload(
                "1.0.2-ravelinandroid",
                getDeviceId(),
                customerId,
                tempCustomerId
            )
        payload.eventType = eventType
        payload.eventData = EventData(eventName, data)
        payload.orderId = orderId
        payload.eventMeta =
            EventMeta("android", getDeviceId(), sessionId, metaValue, currentTime.time)
        // Wraps the single payload in a one-element array.
        return Events(arrayOf(payload))
    }
}
