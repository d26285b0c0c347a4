// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its CameraCharacteristicsCompat; only the members the app calls.
package v

import android.hardware.camera2.CameraCharacteristics

/** A camera's characteristics; [a] reads one. */
class q_2(private val characteristics: CameraCharacteristics) {
    fun <T> a(key: CameraCharacteristics.Key<T>): T? = characteristics.get(key)
}
