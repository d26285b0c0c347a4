// Stand-ins for the camera library's (CameraX's) device quirks under other names, handing on to CameraX's DeviceQuirks.
package app.quirks

import androidx.camera.core.impl.Quirk

typealias DeviceQuirk = Quirk

object QuirkRegistry {
    fun get(type: Class<out Quirk>): Quirk? = androidx.camera.core.internal.compat.quirk.DeviceQuirks.get(type)
}
