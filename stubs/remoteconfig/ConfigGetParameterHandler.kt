// Stand-in for a Firebase internal step under a shrunk name that the first commit's copied Firebase code names (private in the served library): only the members that code calls.
package remoteconfig

import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.remoteconfig.internal.ConfigContainer

object ConfigGetParameterHandler {
    /** Tells [listener] which parameter was read from which fetched config. */
    fun a(listener: BiConsumer<String, ConfigContainer>, key: String, container: ConfigContainer) = listener.accept(key, container)
}
