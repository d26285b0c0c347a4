// Stand-in for the Facebook SDK's remote-service lookup (not public in the served SDK): finds the Facebook app's event receiver service.
package elteren

import android.content.Context
import android.content.Intent

object RemoteServiceChecker {
    /** Cached result of the lookup; null until looked up. */
    @JvmField
    var serviceAvailable: Boolean? = null

    /** The intent of the installed Facebook app's receiver service, or null when none is installed. */
    fun findService(context: Context): Intent? =
        listOf("com.facebook.katana", "com.facebook.wakizashi")
            .map { Intent("ReceiverService").setPackage(it) }
            .firstOrNull { context.packageManager.resolveService(it, 0) != null }
}
