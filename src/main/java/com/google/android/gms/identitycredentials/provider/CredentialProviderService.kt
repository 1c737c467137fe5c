package com.google.android.gms.identitycredentials.provider

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.CancellationSignal
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.identitycredentials.CallingAppInfoParcelable
import com.google.android.gms.identitycredentials.CreateCredentialRequest
import com.google.android.gms.internal.identity_credentials.zzf
import java.lang.ref.WeakReference

/**
 * Base class for a credential provider service.
 *
 * Subclasses handle credential creation in [onCreateCredentialRequest]. Requests are only
 * accepted from callers whose uid belongs to the Google Play services package.
 */
@Suppress("OVERRIDE_DEPRECATION")
abstract class CredentialProviderService : Service() {

    private var binderInterface: ICredentialProviderService.Stub? = null

    override fun onBind(intent: Intent): IBinder? {
        // Created once and reused, so every bind gets the same stub.
        if (binderInterface == null) {
            binderInterface = ServiceWrapper(this, zzf(Looper.getMainLooper()))
        }
        return binderInterface
    }

    class ServiceWrapper(
        service: CredentialProviderService,
        private val handler: Handler
    ) : ICredentialProviderService.Stub() {

        private val context: Context

        private var serviceRef: WeakReference<CredentialProviderService>

        init {
            // Keeps the application context, so the service itself is only held weakly.
            this.context = service.applicationContext
            this.serviceRef = WeakReference(service)
        }

        // The caller is trusted only if its uid owns the Google Play services package.
        private fun isAuthorizedUid(callingUid: Int): Boolean {
            return getPackageNameList(callingUid).contains(GMS_PACKAGE_NAME)
        }

        /**
         * A uid can own several packages through a shared uid. Returns an empty list when the
         * package manager or the uid's packages are unavailable, which makes isAuthorizedUid
         * false.
         */
        fun getPackageNameList(callingUid: Int): List<String> {
            val packageNameList = mutableListOf<String>()
            val packageManager = Wrappers.packageManager(context)
            if (packageManager == null) {
                Log.w(TAG, "Package manager is null")
                return packageNameList.toList()
            }
            val packageNames = packageManager.getPackagesForUid(callingUid)
                ?: return packageNameList.toList()
            for (name in packageNames) {
                packageNameList.add(name)
            }
            return packageNameList
        }

        override fun onCreateCredentialRequest(
            request: CreateCredentialRequest,
            callingAppInfo: CallingAppInfoParcelable,
            callbacks: ICreateCredentialCallbacks
        ) {
            // Read the caller's uid here on the binder thread: inside the posted block
            // Binder.getCallingUid() would return this process's own uid.
            val callingUid = Binder.getCallingUid()
            if (isAuthorizedUid(callingUid)) {
                // The subclass callback runs on the handler's thread, the main looper when created
                // by onBind, never on the binder thread.
                handler.post {
                    // The stub only holds the service weakly, so it does not keep a destroyed
                    // service alive. If it is gone, the request is dropped and the callbacks are
                    // never invoked.
                    val service = serviceRef.get()
                    if (service == null) {
                        Log.w(TAG, "Service is destroyed, cannot call onCreateCredentialRequest")
                    } else {
                        service.onCreateCredentialRequest(
                            request,
                            callingAppInfo,
                            CancellationSignal(),
                            CreateCredentialCallbackAdapter(callbacks)
                        )
                    }
                }
            } else {
                // Rejected callers get no callback, only this log line.
                Log.w(TAG, "Invalid uid calling into CredentialProviderService")
            }
        }
    }

    /**
     * Handles a request to create a credential.
     *
     * @param request Data about the credential creation request
     * @param callingAppInfo Information about the app that made the request
     * @param cancellationSignal Signal for cancelling the operation
     * @param callback Interface for sending back the result of this operation
     */
    abstract fun onCreateCredentialRequest(
        request: CreateCredentialRequest,
        callingAppInfo: CallingAppInfoParcelable,
        cancellationSignal: CancellationSignal,
        callback: CreateCredentialCallback
    )

    companion object {
        const val TAG = "CredProvService"

        const val GMS_PACKAGE_NAME = "com.google.android.gms"

        /**
         * Intent extra key for the create credential request.
         */
        const val EXTRA_CREATE_CREDENTIAL_REQUEST =
            "android.service.credentials.extra.CREATE_CREDENTIAL_REQUEST"
    }
}
