/*
 * Builds a Payload with a fresh session id and probes the device for root and emulator traits.
 * createPayload takes its session from randomSession, which hex-encodes 10 random bytes into 20
 * uppercase characters, and hands the payload to the optional callback and back to the caller.
 * Both device checks log their outcome through LogUtils and return a nullable Boolean.
 */
package com.garsatia.core.util

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.garsatia.core.callback.GarsatiaCallback
import com.garsatia.core.model.Payload
import com.scottyab.rootbeer.RootBeer

class GarsatiaUtils {

    @Keep
    companion object {
        fun createPayload(key: String, reference: String, customerId: String? = null, email: String? = null, callback: GarsatiaCallback<Payload>? = null): Payload {
            val payload = Payload(key, reference, "android", randomSession(),
                customerId, email)
            callback?.success(payload)
            return payload
        }

        fun randomSession(): String{
            return ByteUtils.bytesToHexString(ByteUtils.getSomeBytes(10))
        }

        fun isProbablyRooted(context: Context): Boolean? {
            // Any exception from the root check is logged and turns the result into null, so
            // callers must read null as unknown, not as false.
            var result: Boolean? = try {
                val rootbeer = RootBeer(context)
                rootbeer.setLogging(false)
                rootbeer.isRootedWithoutBusyBoxCheck
            } catch (ex: Exception) {
                LogUtils.log(ex)
                null
            }
            LogUtils.log("IsProbablyRooted", result)
           return result
        }

        fun isProbablyEmulator(): Boolean? {
            // True if any listed build property matches; && binds tighter than ||, so the brand
            // and device prefixes must both match.
            val result = Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.BOARD == "QC_Reference_Phone"
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.HOST.startsWith("Build")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk" == Build.PRODUCT
            LogUtils.log("IsProbablyEmulator", result)
            // Only a positive result is reported; otherwise null is returned.
            return if (result) result else null
        }
    }
}
