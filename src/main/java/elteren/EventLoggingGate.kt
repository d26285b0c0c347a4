/*
 * Decides whether purchase tracking is on, reporting any thrown error to CrashGuard and answering
 * false. It turns true only inside the context and restriction check, and only when the remote
 * service lookup succeeds. That lookup's result is cached in
 * RemoteServiceChecker.serviceAvailable, so findService is not called again once a value is
 * stored.
 */
package elteren

import app.guard.CrashGuard
import sdk.AppContextHolder
import sdkutil.RestrictedDataCheck

object EventLoggingGate {
    @JvmField
    val purchaseEventNames: Set<String> = setOf("fb_mobile_purchase", "StartTrial", "Subscribe")

    @JvmStatic
    fun isPurchaseTrackingEnabled(): Boolean {
        // A class that has crashed before is skipped and treated as disabled
        if (CrashGuard.isCrashing(EventLoggingGate::class.java)) {
            return false
        }
        return try {
            var enabled = false
            if (!AppContextHolder.isValid(AppContextHolder.appContext()) && !RestrictedDataCheck.isRestricted()) {
                val serviceAvailable = if (!CrashGuard.isCrashing(RemoteServiceChecker::class.java)) {
                    try {
                        // Null means not yet looked up: a found service is stored as true, a
                        // missing one as false.
                        if (RemoteServiceChecker.serviceAvailable == null) {
                            val context = AppContextHolder.appContext()
                            RemoteServiceChecker.serviceAvailable = RemoteServiceChecker.findService(context) != null
                        }
                        RemoteServiceChecker.serviceAvailable ?: false
                    } catch (e: Throwable) {
                        // A lookup failure is reported against RemoteServiceChecker, not this
                        // object, and yields false for this call.
                        CrashGuard.handle(RemoteServiceChecker::class.java, e)
                        false
                    }
                } else {
                    false
                }
                if (serviceAvailable) {
                    enabled = true
                }
            }
            enabled
        } catch (e: Throwable) {
            CrashGuard.handle(EventLoggingGate::class.java, e)
            false
        }
    }
}
