package app.ticket

/** The camera library's runtime instance, which the provider initialises. */
typealias CameraRuntime = androidx.camera.core.CameraX
