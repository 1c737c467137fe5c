package com.garsatia.core.model

import android.app.Application
import android.os.Build
import com.garsatia.core.repository.EventTracker
import com.garsatia.core.util.GarsatiaUtils
import com.garsatia.core.util.LocaleExtensionsKt
import java.util.Locale
import java.util.TimeZone

/**
 * What this device tells about itself, read when built. A root check that could not run is
 * reported to the backend as a "fingerprint" error.
 */
class Fingerprint(application: Application, eventTracker: EventTracker) {
    val manufacturer: String? = Build.MANUFACTURER
    val model: String? = Build.MODEL
    val osVersion: String? = Build.VERSION.RELEASE
    val sdkInt: Int = Build.VERSION.SDK_INT
    val language: String = LocaleExtensionsKt.toBcp47Language(Locale.getDefault())
    val timeZone: String = TimeZone.getDefault().id
    val screenWidth: Int = application.resources.displayMetrics.widthPixels
    val screenHeight: Int = application.resources.displayMetrics.heightPixels
    val rooted: Boolean? = GarsatiaUtils.isProbablyRooted(application)
    val emulator: Boolean? = GarsatiaUtils.isProbablyEmulator()

    init {
        if (rooted == null) {
            eventTracker.sendMobileReport(
                MobileError(System.currentTimeMillis(), "", "fingerprint", "root check failed")
            )
        }
    }
}
