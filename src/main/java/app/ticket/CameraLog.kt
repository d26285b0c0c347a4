package app.ticket

import androidx.camera.core.Logger

/**
 * Camera log lines, written through the camera library's logger.
 */
object CameraLog {
    fun debug(tag: String, message: String) = Logger.d(tag, message)

    fun error(tag: String, message: String) = Logger.e(tag, message)
}
