// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package t

import android.hardware.camera2.CaptureRequest

/** Camera2 options: [config] holds them; [B] makes the option key of a capture-request key. */
class a_2(@JvmField val config: Any?) {
    companion object {
        @JvmStatic
        fun B(key: CaptureRequest.Key<*>): String = "camera2.captureRequest.option." + key.name
    }
}
